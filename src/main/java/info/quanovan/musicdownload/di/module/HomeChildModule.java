/*
 * Provides the home list's view and model, and builds one empty list and an adapter around it per
 * fragment scope. The same module is used by more than one component, and each component instance
 * gets its own list and adapter.
 */
package info.quanovan.musicdownload.di.module;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.di.scope.FragmentScope;

import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.HomeModel;
import info.quanovan.musicdownload.ui.adapter.HomeAnimeAdapter;

import java.util.ArrayList;
import java.util.List;

import dagger.Module;
import dagger.Provides;

/**
 * 首页页签: 列表数据和适配器在 Presenter 与页面之间共用同一个。
 */
@Module
public class HomeChildModule {

    private final HomeContract.View view;

    public HomeChildModule(HomeContract.View view) {
        this.view = view;
    }

    @FragmentScope
    @Provides
    HomeContract.View provideView() {
        return view;
    }

    @FragmentScope
    @Provides
    HomeContract.Model provideModel(HomeModel model) {
        return model;
    }

    @FragmentScope
    @Provides
    List<MultiItemEntity> provideItems() {
        return new ArrayList<>();
    }

    @FragmentScope
    @Provides
    HomeAnimeAdapter provideAdapter(List<MultiItemEntity> items) {
        return new HomeAnimeAdapter(items);
    }
}
