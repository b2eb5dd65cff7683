/*
 * Declares the collection and history screen. The Model pages both lists and removes entries one
 * at a time or all at once, each as an Observable, and removals answer with an ApiResult. The View
 * has a loading dialog apart from the basic loading calls, and it binds a whole page to its
 * header.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import io.reactivex.Observable;

public interface CollectionContract {

    interface View extends IView {

        void showLoadingDialog();

        void hideLoadingDialog();

        void bindHeaderView(PageResult<CollectionItem> data);

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {


        /**
         * The page number is passed as a String here, unlike the int pages in the other contracts.
         */
        Observable<PageResult<CollectionItem>> getCollection(String page);

        Observable<PageResult<CollectionItem>> getHistory(String page);

        /**
         * Single removals name their entry by url, while the two remove-all calls take no
         * argument.
         */
        Observable<ApiResult> cancelCollection(String url);

        Observable<ApiResult> delHistory(String url);

        Observable<ApiResult> delHistoryAll();

        Observable<ApiResult> delCollAll();

        @Override
        void onDestroy();
    }
}
