/*
 * Shows either play history or favorites in one screen, picking the mode from the "type" intent
 * extra: the HISTORY value means play records, and anything else, including a missing extra, means
 * favorites. Dagger injects a list adapter and a grid adapter, the presenter's layout flag decides
 * which one the RecyclerView starts with, and data is loaded with the current sort key. Menu
 * actions switch the layout, change the sort order or delete everything. The presenter calls back
 * through the view methods to toggle the refresh spinner, the loading dialog and the header text.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.dagger.component.DaggerActivityComponent;
import info.quanovan.musicdownload.di.module.HistoryModule;
import info.quanovan.musicdownload.mvp.contract.CollectionContract;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.presenter.CollectionPresenter;
import info.quanovan.musicdownload.ui.adapter.CollectionGridAdapter;
import info.quanovan.musicdownload.ui.adapter.HistoryAdapter;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ScreenUtils;

import javax.inject.Inject;

/**
 * 收藏(历史)界面
 */
public class HistoryActivity extends BaseActivity<CollectionPresenter>
        implements CollectionContract.View {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    //历史记录
    public static String HISTORY_TAG="HISTORY";
    @Inject
    HistoryAdapter mAdapter;
    @Inject
    CollectionGridAdapter collectionGridAdapter;

    /**
     * Compared with HISTORY_TAG.equals, so a null value simply selects favorites mode.
     */
    String type;//类型

    @Inject LoadingDialog loadingDialog;
    /**
     * Confirmation text for the delete-all dialog, chosen in initData; the dialog takes it when it
     * is first built.
     */
    String hintText;
    /**
     * Built on the first delete action and reused afterwards; onDestroy dismisses it together with
     * the loading dialog.
     */
    MaterialDialog deleteDialog;
    /**
     * The list and the grid each get their own header view, because one Android view can have only
     * one parent.
     */
    TextView headerView, gridHeaderView;
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Registers HistoryModule with this activity as the view, then injects mAdapter,
        // collectionGridAdapter and loadingDialog; initData needs all three to be set.
        DaggerActivityComponent.Builder builder = DaggerActivityComponent.builder();
        builder.historyModule(new HistoryModule(this));
        builder.appComponent(appComponent);
        builder.build().inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The base class inflates this layout id before initData runs.
        return R.layout.activity_collection;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // getStringExtra returns null when the extra is absent, and HISTORY_TAG.equals(null) is
        // false, so the screen falls back to favorites.
        type=getIntent().getStringExtra("type");
        if(HISTORY_TAG.equals(type)){
            mToolBar.setTitle("播放记录");
            hintText="是否删除所有播放记录, 请谨慎操作，删除后不可恢复";
        }else {
            hintText="是否删除所有收藏, 请谨慎操作，删除后不可恢复";
        }
        // Only the list adapter is told the mode; the grid adapter is not.
        mAdapter.setType(type);
        // The presenter's layout flag, which the action_switch menu item also flips, decides which
        // adapter is attached first.
        if(mPresenter.isListLayout()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mAdapter);
        }else {
            // The grid uses 5 columns on large screens and 3 otherwise.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLargeScreen()?5:3));
            recyclerView.setAdapter(collectionGridAdapter);
        }
        // The field initializer has already set sortBy to "TIME_DESC". The refresh listener reads
        // the field at each pull, so a refresh keeps the most recently chosen order.
        mPresenter.loadData(sortBy);

        refreshLayout.setOnRefreshListener(() -> mPresenter.loadData(sortBy));
        // Only taps on the child with id content react, and a null item is ignored.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.content) {
                CollectionItem item = mAdapter.getItem(position);
                if(item == null) return;
                if(HISTORY_TAG.equals(type)) {
                    // History entries reopen the player with the cover and the last played URL,
                    // while favorites open the item's page URL.
                    LinkUtils.openPlayer(this, item.getTitle(), item.getCover(), item.getUrl(), item.getLatestPlayUrl());
                    return;
                }
                LinkUtils.openUrl(this, item.getTitle(), item.getUrl());

            }
        });
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            // A long press deletes by adapter position with no confirmation; returning true
            // consumes the event.
            mPresenter.delete(position);
            return true;
        });
        collectionGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            CollectionItem item = collectionGridAdapter.getItem(position);
            if(item == null) return;
            if(HISTORY_TAG.equals(type)) {
                LinkUtils.openPlayer(this, item.getTitle(), item.getCover(), item.getUrl(), item.getLatestPlayUrl());
                return;
            }
            LinkUtils.openUrl(this, item.getTitle(), item.getUrl());
        });
        collectionGridAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            mPresenter.delete(position);
            return true;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each mode inflates its own menu resource, so menu items that are absent in one mode
        // never reach onOptionsItemSelected.
        if(HISTORY_TAG.equals(type)) {
            getMenuInflater().inflate(R.menu.menu_history, menu);
        }else {

            getMenuInflater().inflate(R.menu.menu_coll, menu);

        }
        return super.onCreateOptionsMenu(menu);

    }
    /**
     * Default sort key, newest first; the initial load, pull-to-refresh and the sort items all
     * share this field.
     */
    private String sortBy = "TIME_DESC";
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case R.id.action_del:
                // The dialog is built only once, so hintText must already be set by initData.
                if(deleteDialog==null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(HistoryActivity.this);
                    builder.content(hintText);
                    builder.positiveText("确认删除");
                    builder.onPositive((dialog, which) -> {
                        // The no-argument delete is bound to the delete-all confirmation, unlike
                        // delete(position), which the long presses use.
                        mPresenter.delete();
                    });
                    builder.negativeText("取消");
                    deleteDialog = builder.build();
                }
                deleteDialog.show();
                break;
            case R.id.action_switch:
                // The current adapter's data list is handed to the other adapter, so no reload is
                // needed. The presenter's flag is then flipped so that later checks agree with the
                // adapter now shown.
                if(mPresenter.isListLayout()) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLargeScreen()?5:3));
                    collectionGridAdapter.setNewData(mAdapter.getData());
                    recyclerView.setAdapter(collectionGridAdapter);
                    mPresenter.setListLayout(false);
                }else {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    mAdapter.setNewData(collectionGridAdapter.getData());
                    recyclerView.setAdapter(mAdapter);

                    mPresenter.setListLayout(true);
                }
                break;
            // Each sort option stores its key before loading, so a later pull-to-refresh uses the
            // same order.
            case R.id.item_sort_name:
                sortBy = "TITLE";
                mPresenter.loadData("TITLE");
                break;
            case R.id.item_sort_time:
                sortBy = "TIME";
                mPresenter.loadData("TIME");
                break;
            case R.id.item_sort_time_desc:
                sortBy = "TIME_DESC";
                mPresenter.loadData("TIME_DESC");
                break;
        }
        // No case returns true itself; every item falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, so presenter calls to launch an activity, finish or show a message have no
     * effect on this screen.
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
    /**
     * 显示loading
     */
    @Override
    public void showLoading() {
        // The refresh spinner serves as the loading indicator for list loads, while loadingDialog
        // is the separate blocking dialog.
        refreshLayout.setRefreshing(true);
    }

    /**
     * 隐藏loading
     */
    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoadingDialog() {
        loadingDialog.hide();
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void bindHeaderView(PageResult<CollectionItem> result) {
        // The header is created and added on the first result only; later calls just rewrite its
        // text.
        if(headerView==null){
            headerView=new TextView(this);
            headerView.setGravity(Gravity.CENTER);
            headerView.setPadding(0, DensityUtils.dp(5.0F), 0,0);
            int color = ColorUtils.getColor(ThemeUtils.getThemeColor());
            headerView.setTextColor(color);
            mAdapter.addHeaderView(headerView);

        }
        headerView.setText("tips: 长按可快速删除");
        if(!HISTORY_TAG.equals(type)) {
            // Favorites also show the capacity and the size of this result list; for example,
            // capacity 100 with 37 results appends "100, 已收藏:37".
            headerView.append("\n当前收藏夹容量: " + UserManager.getCapacity() + ", 已收藏:" + result.getResults().size());
        }

        // The grid header mirrors the list header, so its text is already correct after a layout
        // switch.
        if(gridHeaderView==null){
            gridHeaderView=new TextView(this);
            gridHeaderView.setGravity(Gravity.CENTER);
            gridHeaderView.setPadding(0, DensityUtils.dp(5.0F), 0,0);
            int color = ColorUtils.getColor(ThemeUtils.getThemeColor());
            gridHeaderView.setTextColor(color);
            collectionGridAdapter.addHeaderView(gridHeaderView);

        }
        gridHeaderView.setText("tips: 长按可快速删除");
        if(!HISTORY_TAG.equals(type)) {
            gridHeaderView.append("\n当前收藏夹容量: " + UserManager.getCapacity() + ", 已收藏:" + result.getResults().size());
        }
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy; deleteDialog is still null if the
        // delete action was never used.
        DialogUtils.dismissAll(loadingDialog, deleteDialog);
        super.onDestroy();
    }
}
