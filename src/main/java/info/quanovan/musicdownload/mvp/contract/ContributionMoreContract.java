/*
 * Declares a screen that lists the anime tied to one uid. The Model returns the whole list as one
 * Observable with no page argument. The View has only the basic loading, message, navigation and
 * close actions.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import io.reactivex.Observable;
import java.util.List;

public interface ContributionMoreContract {

    interface View extends IView {

        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {

        Observable<List<AnimeItem>> getData(String uid);

        @Override
        void onDestroy();
    }
}
