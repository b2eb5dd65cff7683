/*
 * Declares the home screen. The Model fetches the banners, the update list, the home data for a
 * uid and a bare load result, each as an Observable. The View binds the banners and also provides
 * its RxPermissions, so runtime permission requests go through the screen.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import info.quanovan.musicdownload.mvp.model.entity.BannerItem;
import java.util.List;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import io.reactivex.Observable;

public interface HomeContract {

    interface View extends IView {

        /**
         * RxPermissions is built on an activity or fragment, so the View supplies it rather than
         * the Model.
         */
        RxPermissions getRxPermissions();


        void bindBanner(List<BannerItem> banners);

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {
        Observable<List<BannerItem>> getBanner();

        Observable<List<AnimeItem>> getAnimeUpdate();

        Observable<HomeData> getHomeData(String uid);

        /**
         * The result is a bare ApiResult with no typed payload.
         */
        Observable<ApiResult> load();

        @Override
        void onDestroy();
    }
}
