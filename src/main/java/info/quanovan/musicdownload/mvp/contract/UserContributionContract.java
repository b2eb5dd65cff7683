/*
 * Pairs a View and a Model: the Model's getData takes no arguments and yields one ContributionData
 * stream, while the View supplies an RxPermissions instance, binds a banner list and offers the
 * shared loading, messaging, navigation and finish calls.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import java.util.List;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.ContributionData;
import io.reactivex.Observable;

public interface UserContributionContract {

    /**
     * Declares the same permission and banner methods as the home view contract.
     */
    interface View extends IView {

        /**
         * Lets a caller request runtime permissions through the RxPermissions object this view
         * returns.
         */
        RxPermissions getRxPermissions();


        void bindBanner(List<Banner> banners);

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {
        /**
         * Takes no uid, unlike the getData call in ContributionMoreContract.
         */
        Observable<ContributionData> getData();

        @Override
        void onDestroy();
    }
}
