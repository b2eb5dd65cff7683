/*
 * Declares the two sides of the anime detail screen. The Model returns an anime's detail and its
 * comments as RxJava Observables, and the View is given the results. The View's own methods take
 * the loaded data, an ad view, the collect state and a failure, and it also declares the basic
 * screen actions again.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import com.jess.arms.mvp.IView;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import io.reactivex.Observable;
import java.util.List;

public interface AnimeDetailContract {

    interface View extends IView {

        void bindHeaderView(AnimeDetail animeDetail);

        /**
         * This spells out android.view.View in full because the nested interface named View hides
         * that class inside this contract.
         */
        void bindAdData(android.view.View view);

        void enableCollectButton(boolean enabled);

        void collect(boolean collected);

        void loadFail();

        void showReportCommentDialog(long cid);

        void showRewardedDialog();

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {
        Observable<AnimeDetail> getAnimeDetail(String id);

        /**
         * cid is a boxed Long, so a caller may pass null here.
         */
        Observable<List<Comment>> getComment(String animeId, String episodeId, Long cid);

        @Override
        void onDestroy();
    }
}
