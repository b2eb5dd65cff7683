/*
 * Provides the detail screen's view, which is passed in through the constructor, and its model,
 * each created at most once per activity scope.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;
import info.quanovan.musicdownload.mvp.contract.AnimeDetailContract;
import info.quanovan.musicdownload.mvp.model.AnimeDetailModel;

/**
 * 详情页的依赖: 视图和模型。
 */
@Module
public class AnimeDetailModule {

    private final AnimeDetailContract.View view;

    public AnimeDetailModule(AnimeDetailContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    AnimeDetailContract.View provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    AnimeDetailContract.Model provideModel(AnimeDetailModel model) {
        return model;
    }
}
