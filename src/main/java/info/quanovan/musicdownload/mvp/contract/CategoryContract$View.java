package info.quanovan.musicdownload.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jess.arms.mvp.IView;

import java.util.List;

/**
 * Each bind method matches one list lookup on the category model, from type down to month.
 */
public interface CategoryContract$View extends IView {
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
