package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;

public interface CollectionContract$View extends IView {

    /**
     * This dialog pair is separate from showLoading and hideLoading, so the presenter can pick
     * either indicator.
     */
    void showLoadingDialog();

    void hideLoadingDialog();

    /**
     * Receives the whole PageResult rather than a bare list, so page details stay available.
     */
    void bindHeaderView(PageResult<CollectionItem> data);

    Activity getActivity();

    void hideLoading();

    void killMyself();

    void launchActivity(@NonNull Intent intent);

    void showLoading();

    void showMessage(@NonNull String message);
}
