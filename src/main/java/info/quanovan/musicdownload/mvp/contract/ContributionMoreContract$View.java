package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

/**
 * Only generic loading, messaging and navigation. This contract has no data binding method.
 */
public interface ContributionMoreContract$View extends IView {

    Activity getActivity();

    void hideLoading();

    void killMyself();

    void launchActivity(@NonNull Intent intent);

    void showLoading();

    void showMessage(@NonNull String message);
}
