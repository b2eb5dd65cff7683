/*
 * Provides the play-detail screen's view, its model and a comment adapter, each created at most
 * once per activity scope.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;
import info.quanovan.musicdownload.mvp.contract.NewPlayDetailContract;
import info.quanovan.musicdownload.mvp.model.NewPlayDetailModel;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;

/**
 * 播放页的依赖: 视图、模型和评论列表的适配器 (页面与 presenter 共用一个)。
 */
@Module
public class DownloadModule {

    private final NewPlayDetailContract.View view;

    public DownloadModule(NewPlayDetailContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    NewPlayDetailContract.View provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    NewPlayDetailContract.Model provideModel(NewPlayDetailModel model) {
        return model;
    }

    @ActivityScope
    @Provides
    CommentAdapter provideCommentAdapter() {
        return new CommentAdapter(null);
    }
}
