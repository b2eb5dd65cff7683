/*
 * Declares the paged list behind a "more" screen. The Model returns one page of anime items for a
 * category as an Observable, and the View offers only the basic actions: loading, messages,
 * starting activities and closing.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import io.reactivex.Observable;

public interface AnimeMoreContract {

    interface View extends IView {
        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {
        Observable<PageResult<AnimeItem>> loadData(String category, int page);

        @Override
        void onDestroy();
    }
}
