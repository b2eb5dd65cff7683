/*
 * Declares the search screen. The Model searches either by a SearchRule and a word or by a link
 * and a tag, both paged, and it fetches an AnimeDetail for a bdyun url; each call is an
 * Observable. The View takes that detail, sets the list's visibility, and shows or hides its own
 * loading dialog.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import io.reactivex.Observable;

public interface SearchContract {

    interface View extends IView {

        void bdyunData(AnimeDetail animeDetail);

        void controlRecyclerView(int visible);

        void showLoaddingDialog();

        void hideLoaddingDialog();

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {
        /**
         * Both searches emit a PageResult of SearchItem and take an int page, so one list can show
         * results from either.
         */
        Observable<PageResult<SearchItem>> search(SearchRule searchRule, String word, int page);

        Observable<PageResult<SearchItem>> searchByLink(String link, String tag, int page);

        Observable<AnimeDetail> getBdyun(String url, boolean isBefore20170722);

        @Override
        void onDestroy();
    }
}
