package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.jess.arms.mvp.IView;

import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

/**
 * loadFail and checkLoadVideoFailed are separate calls, so the presenter signals each failure kind
 * on its own.
 */
public interface PlayDetailContract$View extends IView {

    void bindHeaderView(PlayDetail playDetail);

    void bindAdData(View view);

    void showReportCommentDialog();

    void checkLoadVideoFailed();

    void enableCollectButton(boolean enabled);

    void collect(boolean collected);

    void loadFail();

    Activity getActivity();

    void hideLoading();

    void killMyself();

    void launchActivity(@NonNull Intent intent);

    void showLoading();

    void showMessage(@NonNull String message);
}
