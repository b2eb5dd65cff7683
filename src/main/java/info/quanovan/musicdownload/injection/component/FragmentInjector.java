/*
 * Fragment-scoped Dagger component that injects SearchFragment from FragmentModule, so the
 * fragment gets that module's lists and adapters.
 */
package info.quanovan.musicdownload.injection.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.FragmentScope;

import info.quanovan.musicdownload.di.module.FragmentModule;
import info.quanovan.musicdownload.ui.fragment.SearchFragment;

import dagger.Component;

@FragmentScope
@Component(modules = FragmentModule.class, dependencies = AppComponent.class)
public interface FragmentInjector {
    void inject(SearchFragment fragment);
}
