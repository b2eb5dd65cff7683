/*
 * Shows a three-column grid of anime items with pull-to-refresh and load-more paging. The Dagger
 * component injects the presenter and adapter, initData wires the toolbar, adapter and listeners
 * and starts the first load, and the presenter drives the spinner through showLoading and
 * hideLoading. Tapping an item opens its link by title and URL.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.di.module.AnimeMoreModule;
import info.quanovan.musicdownload.mvp.contract.AnimeMoreContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.presenter.AnimeMorePresenter;
import info.quanovan.musicdownload.injection.component.DaggerAnimeMoreComponent;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.LinkUtils;

import javax.inject.Inject;

public class AnimeMoreActivity extends BaseActivity<AnimeMorePresenter> implements AnimeMoreContract.View {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    /**
     * Supplied by the component built in setupActivityComponent; it stays null until inject runs.
     */
    @Inject
    AnimeListAdapter mAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // The module receives this activity as the contract view the presenter reports to.
        DaggerAnimeMoreComponent.builder()
                .appComponent(appComponent)
                .animeMoreModule(new AnimeMoreModule(this))
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The BindView ids toolbar, recyclerView and refreshLayout must exist in this layout, or
        // binding fails.
        return R.layout.activity_collection;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeUtils.getSchemeColors());

        setSupportActionBar(mToolBar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because a toolbar was just installed with
        // setSupportActionBar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // Set through the action bar: a title set on the toolbar itself is replaced with the
        // activity label once the activity is created.
        actionBar.setTitle(getIntent().getStringExtra("title"));

        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        mAdapter.setEnableLoadMore(true);
        // The adapter calls loadMore when the user scrolls near the end of recyclerView.
        mAdapter.setOnLoadMoreListener(() -> mPresenter.loadMore(), recyclerView);
        recyclerView.setAdapter(mAdapter);

        // First page load; pull-to-refresh below calls the same loadData.
        mPresenter.loadData();

        refreshLayout.setOnRefreshListener(()-> mPresenter.loadData());

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            AnimeItem item = mAdapter.getItem(position);
            // A null item from getItem is skipped instead of opening a link.
            if(item == null) return;
            LinkUtils.openLink(this, item.getTitle(), item.getLink());
        });
    }

    /**
     * Requests to launch an activity, finish, or show a message leave the screen unchanged.
     */
    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void showLoading() {
        // Presenter loading states map straight onto the pull-to-refresh spinner.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
