/*
 * Fragment-scoped Dagger component that injects NewCategoryFragment from NewCategoryModule
 * together with the bindings exposed by the framework's AppComponent.
 */
package info.quanovan.musicdownload.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.FragmentScope;

import info.quanovan.musicdownload.di.module.NewCategoryModule;
import info.quanovan.musicdownload.ui.fragment.NewCategoryFragment;

import dagger.Component;

@FragmentScope
@Component(modules = NewCategoryModule.class, dependencies = AppComponent.class)
public interface NewCategoryComponent {
    void inject(NewCategoryFragment fragment);
}
