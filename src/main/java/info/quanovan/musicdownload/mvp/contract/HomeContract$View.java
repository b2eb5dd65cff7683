package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.mvp.model.entity.Banner;

import java.util.List;

public interface HomeContract$View extends IView {

    /**
     * RxPermissions is tied to the hosting screen, so the presenter obtains it from the view.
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
