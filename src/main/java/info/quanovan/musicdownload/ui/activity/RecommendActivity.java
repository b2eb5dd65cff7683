/*
 * Shows a pull-to-refresh list of plates fetched from RankingService. initData sets up the
 * toolbar, list and adapter, then makes the first fetch; each pull on the refresh layout repeats
 * that fetch through getData. Results arrive on the main thread and replace the adapter's whole
 * list.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.RankingService;
import info.quanovan.musicdownload.mvp.model.entity.PlateEntity;
import info.quanovan.musicdownload.ui.adapter.RecommendPlateAdapter;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecommendActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    RecommendPlateAdapter mAdapter;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_recommend;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Spinner colors follow the current theme.
        refreshLayout.setColorSchemeResources(ThemeUtils.getSwipeColors());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        // The adapter starts with no data; the first successful fetch fills it.
        mAdapter = new RecommendPlateAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh reuses getData, so a manual refresh and the first load take the same
        // path.
        refreshLayout.setOnRefreshListener(this::getData);
        getData();

    }

    /**
     * Shows the spinner, runs the request on an IO thread, ties it to the activity lifecycle, and
     * hands the result to the main thread.
     */
    private void getData() {
        refreshLayout.setRefreshing(true);
        RetrofitClient.getInstance().obtainRetrofitService(RankingService.class)
                .getPlates()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PlateEntity>>() {
                    @Override
                    public void onNext(List<PlateEntity> plateEntities) {
                        // The view fields may already be cleared by unbind when the response
                        // arrives; returning early avoids touching them.
                        if (refreshLayout == null)return;
                        refreshLayout.setRefreshing(false);
                        // setNewData replaces the whole list rather than appending to it.
                        mAdapter.setNewData(plateEntities);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first; the spinner is then stopped
                        // so a failed load does not leave it running.
                        super.onError(e);
                        if (refreshLayout == null)return;
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


}
