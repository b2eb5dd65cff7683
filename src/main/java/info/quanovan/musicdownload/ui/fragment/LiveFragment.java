/*
 * Builds a live TV screen with two lists: the live configurations fetched from LiveService, and
 * the channels of whichever configuration is selected. initData fits the toolbar under the status
 * bar, attaches both RecyclerViews to their adapters, wires pull-to-refresh and both click
 * handlers, and starts the first fetch. getLiveConfig selects the first configuration it receives
 * and fills the channel list from it. Tapping a configuration moves the selection and swaps in its
 * channels. Tapping a channel opens NativePlayerActivity. updateThemeColor recolors the toolbar
 * and the refresh spinner after a theme change.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.LiveService;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;
import info.quanovan.musicdownload.ui.activity.NativePlayerActivity;
import info.quanovan.musicdownload.ui.adapter.LiveChannelAdapter;
import info.quanovan.musicdownload.ui.adapter.LiveConfigAdapter;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveFragment extends BaseFragment {
    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rv_resource)
    RecyclerView rv_resource;

    /**
     * The adapters start with no data so they can be attached in initData before any response
     * arrives; the network callbacks replace their contents later.
     */
    LiveChannelAdapter liveChannelAdapter = new LiveChannelAdapter(null);
    LiveConfigAdapter liveConfigAdapter = new LiveConfigAdapter(null);

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live, null);
    }

    /**
     * Shows the spinner and then requests the configurations on an IO thread. The timeout comes
     * before retryWhen, so a response slower than 3 seconds is also handed to RetryOnError. The
     * subscription is tied to the fragment's lifecycle, and results arrive on the main thread
     * because the callbacks touch views.
     */
    public void getLiveConfig() {
        refreshLayout.setRefreshing(true);
        RetrofitClient.getInstance().obtainRetrofitService(LiveService.class)
                .getLiveConfigs()
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryOnError(1, 1))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<LiveConfig>>() {
                    @Override
                    public void onNext(final List<LiveConfig> liveConfigs) {
                        refreshLayout.setRefreshing(false);
                        // An empty list clears both lists without changing the selection. The
                        // early return is required because liveConfigs.get(0) below would throw on
                        // an empty list.
                        if (liveConfigs.isEmpty()) {
                            liveConfigAdapter.setNewData(liveConfigs);
                            liveChannelAdapter.setNewData(null);
                            return;
                        }
                        // The selection is set before setNewData because binding the rows calls
                        // getSelectedConfig to pick each title color. The first configuration also
                        // supplies the initial channel list.
                        liveConfigAdapter.setSelectedConfig(liveConfigs.get(0));
                        liveConfigAdapter.setNewData(liveConfigs);

                        liveChannelAdapter.setNewData(liveConfigs.get(0).getChannels());
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        super.onError(throwable, code);
                        // The spinner is stopped on failure as well as on success; after a failure
                        // both lists keep their previous contents.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // The tag records that the status bar height has already been added, so running initData
        // again does not grow the toolbar twice. For example, a 144 px toolbar with a 72 px status
        // bar becomes 216 px high, and its contents move down by 72 px of top padding.
        if (ll_toolbar != null) {
            if (ll_toolbar.getTag() == null) {
                if (LinkUtils.hasStatusBar()) {
                    int statusBarHeight = LinkUtils.getStatusBarHeight();
                    ViewGroup.LayoutParams layoutParams = ll_toolbar.getLayoutParams();
                    layoutParams.height += statusBarHeight;
                    ll_toolbar.setLayoutParams(layoutParams);
                    ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(), statusBarHeight, ll_toolbar.getPaddingRight(), ll_toolbar.getPaddingBottom());
                    ll_toolbar.setTag(1);
                }
            }
        }

        refreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(liveChannelAdapter);

        rv_resource.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_resource.setAdapter(liveConfigAdapter);


        // Pull-to-refresh and the first load both go through getLiveConfig. The adapters are
        // attached before this call so the first result has somewhere to go.
        refreshLayout.setOnRefreshListener(() -> getLiveConfig());
        getLiveConfig();

        // Changing the selection rebinds every row, because the previously selected row must lose
        // its highlight as well as the new row gaining it. The channel list then shows the chosen
        // configuration's channels.
        liveConfigAdapter.setOnItemClickListener((adapter, view, position) -> {
            LiveConfig item = liveConfigAdapter.getItem(position);
            if (item == null) return;
            liveConfigAdapter.setSelectedConfig(item);
            liveConfigAdapter.notifyDataSetChanged();
            liveChannelAdapter.setNewData(item.getChannels());
        });

        // Passes the channel's URL and name as the "url" and "title" extras, the same keys the
        // floating player uses when it reopens the full player.
        liveChannelAdapter.setOnItemClickListener((adapter, view, position) -> {
            LiveConfig.LiveChannel item = liveChannelAdapter.getItem(position);
            if (item == null) return;
            Intent intent = new Intent(getActivity(), NativePlayerActivity.class);
            intent.putExtra("url", item.getUrl());
            intent.putExtra("title", item.getName());
            startActivity(intent);
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing while the views are unbound. If the toolbar is null, the method returns before
     * the spinner is recolored too.
     */
    public void updateThemeColor() {
        if (ll_toolbar == null)
            return;
        int theme = ThemeUtils.getThemeColor();
        int color = ColorUtils.getColor(theme);
        ll_toolbar.setBackgroundColor(color);

        if (refreshLayout == null)
            return;
        refreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor());
    }
}
