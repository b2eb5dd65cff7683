/*
 * Activity-scoped Dagger component that injects LoginActivity from LoginModule plus the bindings
 * the framework's AppComponent exposes.
 */
package info.quanovan.musicdownload.dagger.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import dagger.Component;
import info.quanovan.musicdownload.di.module.LoginModule;
import info.quanovan.musicdownload.ui.activity.LoginActivity;

@ActivityScope
@Component(modules = LoginModule.class, dependencies = AppComponent.class)
public interface LoginComponent {
    void inject(LoginActivity activity);
}
