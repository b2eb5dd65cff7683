/*
 * Binds the more-list screen's view and model and builds, once per activity scope, an empty item
 * list and an adapter that wraps that same list.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import info.quanovan.musicdownload.mvp.contract.AnimeMoreContract;
import info.quanovan.musicdownload.mvp.model.AnimeMoreModel;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;
import java.util.List;

import dagger.Module;
import dagger.Provides;

/**
 * "更多" 列表: 适配器在 Presenter 与页面之间共用同一个。
 */
@Module
public class AnimeMoreModule {

    private final AnimeMoreContract.View view;

    public AnimeMoreModule(AnimeMoreContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    AnimeMoreContract.View provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    AnimeMoreContract.Model provideModel(AnimeMoreModel model) {
        return model;
    }

    @ActivityScope
    @Provides
    List<AnimeItem> provideItems() {
        return new ArrayList<>();
    }

    @ActivityScope
    @Provides
    AnimeListAdapter provideAdapter(List<AnimeItem> items) {
        return new AnimeListAdapter(items);
    }
}
