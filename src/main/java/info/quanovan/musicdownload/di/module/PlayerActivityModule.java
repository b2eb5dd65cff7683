/*
 * Provides the web player screen's view, which is passed in through the constructor, and its
 * model, each created at most once per activity scope.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;
import info.quanovan.musicdownload.mvp.contract.PlayContract;
import info.quanovan.musicdownload.mvp.model.PlayModel;

/**
 * 网页播放页的依赖: 视图和模型。
 */
@Module
public class PlayerActivityModule {

    private final PlayContract.View view;

    public PlayerActivityModule(PlayContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    PlayContract.View provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    PlayContract.Model provideModel(PlayModel model) {
        return model;
    }
}
