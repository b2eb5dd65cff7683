/*
 * Declares the category browser. The Model returns the filter option lists directly, with the type
 * list on its own and the category, area, year and month lists per type, and it fetches pages of
 * anime as an Observable. The View has one bind method for each list.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import java.util.List;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import io.reactivex.Observable;

public interface CategoryContract {

    interface View extends IView {
        void bindType(List<String> types);

        void bindCategory(List<String> categories);

        void bindAreaCategory(List<String> areas);

        void bindYear(List<String> years);

        void bindMonth(List<String> months);

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {

        List<String> getType();

        /**
         * Each per-type list takes a type string; the values that bindType shows are of that kind.
         */
        List<String> getCategory(String type);

        List<String> getAreaCategory(String type);

        List<String> getYearCategory(String type);

        List<String> getMonthCategory(String type);

        /**
         * getAnimes takes only a category and an area, so the year and month lists do not feed
         * into this call.
         */
        Observable<PageResult<AnimeItem>> getAnimes(String category, String area, int page);

        @Override
        void onDestroy();
    }
}
