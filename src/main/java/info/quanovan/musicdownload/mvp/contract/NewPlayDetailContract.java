/*
 * Declares the newer play detail screen. The Model loads a PlayDetail in four ways: by page url,
 * as play data, from the Hali site with a video id, or from a detail url and play url pair. It
 * also loads comments and adds history, all as Observables. The View binds the header and an ad,
 * drives the collect button, and has hooks for reading data from its WebView and for checking a
 * failed video load.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import com.jess.arms.mvp.IView;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import io.reactivex.Observable;
import java.util.List;

public interface NewPlayDetailContract {

    interface View extends IView {

        void showReportCommentDialog();

        void checkLoadVideoFailed();

        /**
         * This takes and returns nothing, so the View must pass on whatever it reads by its own
         * calls.
         */
        void getDataFromWebView();

        void enableCollectButton(boolean enabled);

        void collect(boolean collected);

        /**
         * The full android.view.View name is needed because the nested View interface hides that
         * class here.
         */
        void bindAdData(android.view.View view);

        void bindHeaderView(PlayDetail playDetail);

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {
        Observable<PlayDetail> getPlayDetail(String url);

        Observable<PlayDetail> getPlayData(String url);

        Observable<PlayDetail> getHaliDetail(String url, String videoId);

        Observable<PlayDetail> getNewDetail(String detailUrl, String playUrl);

        Observable<List<Comment>> getComment(String animeId, String sourceId);

        /**
         * addHistory here answers with an ApiResult and takes urls and a name, whereas
         * PlayDetailContract's version returns a BaseResult.
         */
        Observable<ApiResult> addHistory(String animeId, String sourceId, String animeUrl, String animeName, String imgUrl);

        @Override
        void onDestroy();
    }
}
