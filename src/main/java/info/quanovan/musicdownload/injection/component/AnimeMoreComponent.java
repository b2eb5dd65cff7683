/*
 * Activity-scoped Dagger component that injects AnimeMoreActivity from AnimeMoreModule, so the
 * activity receives that module's list and adapter.
 */
package info.quanovan.musicdownload.injection.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.di.module.AnimeMoreModule;
import info.quanovan.musicdownload.ui.activity.AnimeMoreActivity;

import dagger.Component;

@ActivityScope
@Component(modules = AnimeMoreModule.class, dependencies = AppComponent.class)
public interface AnimeMoreComponent {
    void inject(AnimeMoreActivity activity);
}
