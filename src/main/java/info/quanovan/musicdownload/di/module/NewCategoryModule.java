/*
 * Dagger module for the new-category screen. It provides the view given to its constructor and
 * binds NewCategoryModel as the contract's model. It also supplies a fragment-scoped
 * AnimeListAdapter over an empty list and five fixed filter categories, the first with an empty
 * link and the others with two-digit codes in descending order.
 */
package info.quanovan.musicdownload.di.module;

import info.quanovan.musicdownload.mvp.contract.NewCategoryContract;
import info.quanovan.musicdownload.mvp.model.NewCategoryModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.CategoryItem;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;
import java.util.List;

import com.jess.arms.di.scope.FragmentScope;

import dagger.Module;
import dagger.Provides;

@Module
public class NewCategoryModule {

    private NewCategoryContract.View view;

    public NewCategoryModule(NewCategoryContract.View view) {
        this.view = view;
    }

    @Provides
    NewCategoryContract.View provideView() {
        return view;
    }

    @FragmentScope
    @Provides
    AnimeListAdapter provideAdapter() {
        // Because provideItems is called directly rather than injected, the adapter's backing list
        // is a new ArrayList and is not the same object as any injected List<AnimeItem>.
        return new AnimeListAdapter(provideItems());
    }

    @Provides
    List<CategoryItem> categories() {
        // Anonymous ArrayList subclass filled in its instance initializer. No scope is set, so
        // every request gets a new list of the same five entries.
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
    NewCategoryContract.Model provideModel(NewCategoryModel model) {
        // NewCategoryModel must itself be obtainable by Dagger for this binding to resolve.
        return model;
    }
}
