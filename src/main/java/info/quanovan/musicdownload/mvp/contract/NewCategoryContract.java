/*
 * Declares a second category browser. Like CategoryContract, its Model returns the type, category,
 * area and year lists directly, but there is no month list. getAnimes filters by attributes,
 * order, year and month instead of by category and area.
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

public interface NewCategoryContract {

    interface View extends IView {
        void bindType(List<String> types);

        void bindCategory(List<String> categories);

        void bindAreaCategory(List<String> areas);

        void bindYear(List<String> years);

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {

        List<String> getType();

        List<String> getCategory(String type);

        List<String> getAreaCategory(String type);

        List<String> getYearCategory(String type);

        /**
         * getAnimes takes a month even though neither interface here supplies month options, so
         * the caller must get that value elsewhere.
         */
        Observable<PageResult<AnimeItem>> getAnimes(String attrs, String order, String year, String month, int page);

        @Override
        void onDestroy();
    }
}
