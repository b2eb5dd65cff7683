package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.mvp.model.entity.Banner;

import java.util.List;

/**
 * Declares the same permission and banner methods as the home view contract.
 */
public interface UserContributionContract$View extends IView {

    RxPermissions getRxPermissions();


    void bindBanner(List<Banner> banners);

    Activity getActivity();

    void hideLoading();

    void killMyself();

    void launchActivity(@NonNull Intent intent);

    void showLoading();

    void showMessage(@NonNull String message);
}
