/*
 * Declares the player screen. The Model loads a PlayDetail for a play url as an Observable, and
 * the View can switch to that episode and hide its top bar, beside the basic actions.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import com.jess.arms.mvp.IModel;
import io.reactivex.Observable;

public interface PlayContract {

    interface View extends IView {
        /**
         * switchEpisode takes a whole PlayDetail, the same type that getPlayDetail emits, so a
         * loaded result can be passed straight on.
         */
        void switchEpisode(PlayDetail episode);

        void hideTopBar();

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {
        Observable<PlayDetail> getPlayDetail(String playUrl);

        @Override
        void onDestroy();
    }
}
