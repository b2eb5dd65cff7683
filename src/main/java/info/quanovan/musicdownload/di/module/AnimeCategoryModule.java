/*
 * Dagger module that supplies the category screen with its view, its model and a fragment-scoped
 * AnimeListAdapter backed by an empty item list. It also supplies a fixed list of five filter
 * categories: the first has an empty link and the rest have two-digit codes from 10 down to 01.
 */
package info.quanovan.musicdownload.di.module;

import info.quanovan.musicdownload.mvp.contract.CategoryContract;
import info.quanovan.musicdownload.mvp.model.CategoryModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.CategoryItem;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;
import java.util.List;

import com.jess.arms.di.scope.FragmentScope;

import dagger.Module;
import dagger.Provides;

@Module
public class AnimeCategoryModule {

    private CategoryContract.View view;

    /**
     * The view is passed in at construction, so this module must be built with it before the
     * component that uses it is created.
     */
    public AnimeCategoryModule(CategoryContract.View view) {
        this.view = view;
    }

    @Provides
    CategoryContract.View provideView() {
        return view;
    }

    @FragmentScope
    @Provides
    AnimeListAdapter provideAdapter() {
        // This calls provideItems directly, so the adapter gets its own new list. Any
        // List<AnimeItem> injected elsewhere is a different instance, because that provider is
        // unscoped.
        return new AnimeListAdapter(provideItems());
    }

    @Provides
    List<CategoryItem> categories() {
        // Double-brace initialization: an anonymous ArrayList subclass fills itself in an instance
        // initializer. Because the method is unscoped, each injection builds a fresh five-item
        // list.
        return new ArrayList<CategoryItem>() {
            {
                CategoryItem item = new CategoryItem();
                item.setName("不限月份");
                item.setLink("");
                add(item);

                item = new CategoryItem();
                item.setName("10月份");
                item.setLink("10");
                add(item);

                item = new CategoryItem();
                item.setName("7月份");
                item.setLink("07");
                add(item);

                item = new CategoryItem();
                item.setName("4月份");
                item.setLink("04");
                add(item);

                item = new CategoryItem();
                item.setName("1月份");
                item.setLink("01");
                add(item);

            }
        };
    }

    @Provides
    List<AnimeItem> provideItems() {
        return new ArrayList<>();
    }

    @Provides
    CategoryContract.Model provideModel(CategoryModel model) {
        // Binds the contract's Model interface to CategoryModel, which Dagger must be able to
        // obtain itself.
        return model;
    }
}
