/*
 * Provides the history screen's collection view and model, two adapters and a loading dialog, each
 * created at most once per activity scope.
 */
package info.quanovan.musicdownload.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;
import info.quanovan.musicdownload.mvp.contract.CollectionContract;
import info.quanovan.musicdownload.mvp.model.CollectionModel;
import info.quanovan.musicdownload.ui.adapter.CollectionGridAdapter;
import info.quanovan.musicdownload.ui.adapter.HistoryAdapter;
import info.quanovan.musicdownload.ui.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 播放记录页: 两个适配器在 Presenter 与页面之间共用同一个。
 */
@Module
public class HistoryModule {

    private final CollectionContract.View view;

    public HistoryModule(CollectionContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    CollectionContract.View provideView() {
        return view;
    }

    @ActivityScope
    @Provides
    CollectionContract.Model provideModel(CollectionModel model) {
        return model;
    }

    @ActivityScope
    @Provides
    HistoryAdapter provideAdapter() {
        // The backing list is created inline and is not bound, so it can be reached only through
        // this adapter.
        return new HistoryAdapter(new ArrayList<>());
    }

    @ActivityScope
    @Provides
    CollectionGridAdapter provideGridAdapter() {
        return new CollectionGridAdapter(new ArrayList<>());
    }

    @ActivityScope
    @Provides
    LoadingDialog provideLoadingDialog() {
        return new LoadingDialog(view.getActivity());
    }
}
