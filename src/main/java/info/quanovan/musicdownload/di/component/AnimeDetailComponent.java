/*
 * Activity-scoped Dagger component that injects AnimeDetailActivity from AnimeDetailModule
 * together with the bindings exposed by the framework's AppComponent.
 */
package info.quanovan.musicdownload.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import dagger.Component;
import info.quanovan.musicdownload.di.module.AnimeDetailModule;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;

@ActivityScope
@Component(modules = AnimeDetailModule.class, dependencies = AppComponent.class)
public interface AnimeDetailComponent {
    void inject(AnimeDetailActivity activity);
}
