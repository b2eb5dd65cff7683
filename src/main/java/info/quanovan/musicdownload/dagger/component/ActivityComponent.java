/*
 * Activity-scoped Dagger component that fills HistoryActivity's injected fields from
 * HistoryModule's bindings and from what the framework's AppComponent exposes.
 */
package info.quanovan.musicdownload.dagger.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import dagger.Component;
import info.quanovan.musicdownload.di.module.HistoryModule;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;

@ActivityScope
@Component(modules = HistoryModule.class, dependencies = AppComponent.class)
public interface ActivityComponent {
    void inject(HistoryActivity activity);
}
