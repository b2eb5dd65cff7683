/*
 * Fragment-scoped Dagger component that injects CategoryFragment from AnimeCategoryModule together
 * with the bindings exposed by the framework's AppComponent.
 */
package info.quanovan.musicdownload.injection.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.FragmentScope;

import info.quanovan.musicdownload.di.module.AnimeCategoryModule;
import info.quanovan.musicdownload.ui.fragment.CategoryFragment;

import dagger.Component;

@FragmentScope
@Component(modules = AnimeCategoryModule.class, dependencies = AppComponent.class)
public interface CategoryComponent {
    void inject(CategoryFragment fragment);
}
