package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

/**
 * This contract has only loading, messaging and navigation calls. No results are bound through it.
 */
public interface AnimeMoreContract$View extends IView {
    Activity getActivity();

    void hideLoading();

    void killMyself();

    void launchActivity(@NonNull Intent intent);

    void showLoading();

    void showMessage(@NonNull String message);
}
