package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

import java.util.List;

/**
 * There is no bindMonth here, which matches a model with no month lookup.
 */
public interface NewCategoryContract$View extends IView {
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
