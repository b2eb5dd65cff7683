/*
 * Provides the search fragment's view and model, and builds two empty lists with an adapter around
 * each, once per fragment scope. Each adapter receives the scoped list of its type, so the list
 * injected anywhere else in the component and the list inside that adapter are one object.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.FragmentScope;

import info.quanovan.musicdownload.mvp.contract.SearchContract;
import info.quanovan.musicdownload.mvp.model.SearchModel;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.ui.adapter.SearchAdapter;
import info.quanovan.musicdownload.ui.adapter.SearchResourceAdapter;

import java.util.ArrayList;
import java.util.List;

import dagger.Module;
import dagger.Provides;

/**
 * 搜索页签: 结果列表和搜索源列表的适配器在 Presenter 与页面之间共用同一个。
 */
@Module
public class FragmentModule {

    private final SearchContract.View view;

    public FragmentModule(SearchContract.View view) {
        this.view = view;
    }

    @FragmentScope
    @Provides
    SearchContract.View provideView() {
        return view;
    }

    @FragmentScope
    @Provides
    SearchContract.Model provideModel(SearchModel model) {
        return model;
    }

    @FragmentScope
    @Provides
    List<SearchItem> provideItems() {
        return new ArrayList<>();
    }

    @FragmentScope
    @Provides
    List<PageResult<SearchItem>> provideResults() {
        return new ArrayList<>();
    }

    @FragmentScope
    @Provides
    SearchAdapter provideAdapter(List<SearchItem> items) {
        return new SearchAdapter(items);
    }

    @FragmentScope
    @Provides
    SearchResourceAdapter provideResourceAdapter(List<PageResult<SearchItem>> results) {
        return new SearchResourceAdapter(results);
    }
}
