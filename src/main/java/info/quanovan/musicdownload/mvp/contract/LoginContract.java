/*
 * Declares the login screen. The Model logs in or registers, both answering with a UserInfo, and
 * it starts password retrieval by email, which answers with a plain ApiResult; each call is an
 * Observable. The View has only the basic actions.
 */
package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import com.jess.arms.mvp.IView;
import com.jess.arms.mvp.IModel;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import io.reactivex.Observable;

public interface LoginContract {

    interface View extends IView {
        Activity getActivity();

        void hideLoading();

        void killMyself();

        void launchActivity(@NonNull Intent intent);

        void showLoading();

        void showMessage(@NonNull String message);
    }

    interface Model extends IModel {
        Observable<UserInfo> login(String username, String password);

        /**
         * The password is passed twice, once from each field, and nothing in this signature
         * requires the two to match.
         */
        Observable<UserInfo> register(String username, String email, String password, String rePassword);

        Observable<ApiResult> retrievePassword(String email);

        @Override
        void onDestroy();
    }
}
