/*
 * Presenter for the playback screen, with every stream bound to the activity's DESTROY event.
 * timer hides the view's top bar three seconds after its most recent call, addPlayAddress sends an
 * address and ignores the reply, loadData fetches play details and switches the view to them, and
 * isVip exposes the user's VIP flag as an Observable.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.PlayContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.PlayDetailApi;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.storage.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PlayPresenter extends BasePresenter<PlayContract.Model, PlayContract.View> {

    @Inject
    public PlayPresenter(PlayContract.Model model, PlayContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Held so each timer call can cancel the pending one.
     */
    BaseObserver<Long> timerObserve;

    public void timer() {
        // Disposing first restarts the countdown, so the bar hides three seconds after the last
        // call, not the first.
        if (timerObserve != null && !timerObserve.isDisposed()) {
            timerObserve.dispose();
        }
        timerObserve = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (mRootView == null) return;
                        mRootView.hideTopBar();
                    }
                });
    }

    public void addPlayAddress(String animeId, String episodeId, String address) {
        // The response is ignored; only BaseObserver's default handling sees errors.
        RetrofitClient.getInstance()
                .obtainRetrofitService(PlayDetailApi.class)
                .addAddress(animeId, episodeId, address)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {

                    }
                });
    }

    public void loadData(String id) {
        // The loading indicator is hidden on both success and error, so it never stays up after
        // the request ends.
        mRootView.showLoading();
        mModel.getPlayDetail(id)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlayDetail>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mRootView.hideLoading();
                        // An error toast is shown after the base observer has handled the failure.
                        ToastUtils.showError("数据获取失败，请稍后重试！");
                    }

                    @Override
                    public void onNext(PlayDetail playDetail) {
                        mRootView.switchEpisode(playDetail);
                        mRootView.hideLoading();
                    }
                });
    }

    public Observable isVip() {
        // UserManager.isVip() runs right away on the calling thread because just takes a value, so
        // subscribers get the flag as it was at call time, not at subscription.
        return Observable.just(UserManager.isVip())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
