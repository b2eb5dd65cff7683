/*
 * Fragment-scoped Dagger component that injects HomeFragment from HomeChildModule, so each
 * instance gets its own scoped list and adapter.
 */
package info.quanovan.musicdownload.dagger.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.FragmentScope;

import info.quanovan.musicdownload.di.module.HomeChildModule;
import info.quanovan.musicdownload.ui.fragment.HomeFragment;

import dagger.Component;

@FragmentScope
@Component(modules = HomeChildModule.class, dependencies = AppComponent.class)
public interface HomeComponent {
    void inject(HomeFragment fragment);
}
