/*
 * Provides the login screen's view, its model and a loading dialog, each created at most once per
 * activity scope.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;
import info.quanovan.musicdownload.mvp.contract.LoginContract;
import info.quanovan.musicdownload.mvp.model.LoginModel;
import info.quanovan.musicdownload.ui.view.LoadingDialog;

/**
 * 登录页的依赖: 视图、模型和加载对话框。
 */
@Module
public class LoginModule {

    private final LoginContract.View view;

    public LoginModule(LoginContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    LoginContract.View provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    LoginContract.Model provideModel(LoginModel model) {
        return model;
    }

    @ActivityScope
    @Provides
    LoadingDialog provideLoadingDialog() {
        return new LoadingDialog(view.getActivity());
    }
}
