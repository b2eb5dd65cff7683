/*
 * Declares the older play detail screen. The Model loads a PlayDetail from a play url or from the
 * Hali site under a parent, reads an episode's comments and records play history, each as an
 * Observable. The View binds the header and an ad, sets the collect button, and has two failure
 * hooks: checkLoadVideoFailed and loadFail.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import com.jess.arms.mvp.IView;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.BaseResult;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import io.reactivex.Observable;
import java.util.List;

public interface PlayDetailContract {

    interface View extends IView {

        void bindHeaderView(PlayDetail playDetail);

        /**
         * The full android.view.View name is needed because the nested View interface hides that
         * class here.
         */
        void bindAdData(android.view.View view);

        /**
         * Unlike AnimeDetailContract, this report dialog takes no comment id.
         */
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

    interface Model extends IModel {
        Observable<PlayDetail> getPlayDetail(String playUrl);

        Observable<PlayDetail> getHaliDetail(String parent, String playUrl);

        Observable<List<Comment>> getComment(String animeId, String episodeId);

        /**
         * This answers with a BaseResult and carries the episode's id, name, image and intro, not
         * the urls that NewPlayDetailContract sends.
         */
        Observable<BaseResult> addHistory(String animeId, String episodePlayedId, String episodePlayedName,
                                                            String playedImg, String playedIntro);

        @Override
        void onDestroy();
    }
}
