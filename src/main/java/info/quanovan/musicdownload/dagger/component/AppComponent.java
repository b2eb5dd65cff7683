/*
 * Activity-scoped Dagger component that injects NewPlayDetailActivity from DownloadModule; the
 * framework's AppComponent is written fully qualified because this interface has the same simple
 * name.
 */
package info.quanovan.musicdownload.dagger.component;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Component;
import info.quanovan.musicdownload.di.module.DownloadModule;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;

@ActivityScope
@Component(modules = DownloadModule.class, dependencies = com.jess.arms.di.component.AppComponent.class)
public interface AppComponent {
    void inject(NewPlayDetailActivity activity);
}
