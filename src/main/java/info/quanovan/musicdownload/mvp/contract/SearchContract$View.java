package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;

public interface SearchContract$View extends IView {

    void bdyunData(AnimeDetail animeDetail);

    /**
     * Takes an int rather than a boolean, so more than two states can be passed.
     */
    void controlRecyclerView(int visible);

    /**
     * This dialog pair is separate from showLoading and hideLoading.
     */
    void showLoaddingDialog();

    void hideLoaddingDialog();

    Activity getActivity();

    void hideLoading();

    void killMyself();

    void launchActivity(@NonNull Intent intent);

    void showLoading();

    void showMessage(@NonNull String message);
}
