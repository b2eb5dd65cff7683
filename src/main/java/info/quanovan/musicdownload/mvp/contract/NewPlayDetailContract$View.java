package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

public interface NewPlayDetailContract$View extends IView {

    /**
     * Takes no comment id, unlike the anime detail view's report dialog.
     */
    void showReportCommentDialog();

    /**
     * This is separate from any general load failure. This contract declares no loadFail.
     */
    void checkLoadVideoFailed();

    void getDataFromWebView();

    void enableCollectButton(boolean enabled);

    void collect(boolean collected);

    void bindAdData(View view);

    void bindHeaderView(PlayDetail playDetail);

    Activity getActivity();

    void hideLoading();

    void killMyself();

    void launchActivity(@NonNull Intent intent);

    void showLoading();

    void showMessage(@NonNull String message);
}
