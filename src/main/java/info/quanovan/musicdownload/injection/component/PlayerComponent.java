/*
 * Activity-scoped Dagger component that injects the web PlayerActivity from PlayerActivityModule
 * together with the bindings exposed by the framework's AppComponent.
 */
package info.quanovan.musicdownload.injection.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.PlayerActivityModule;
import info.quanovan.musicdownload.ui.activity.web.PlayerActivity;

import dagger.Component;

@ActivityScope
@Component(modules = PlayerActivityModule.class, dependencies = AppComponent.class)
public interface PlayerComponent {
    void inject(PlayerActivity activity);
}
