package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.di.module.HomeChildModule;
import info.quanovan.musicdownload.inject.component.DaggerHomeFragmentComponent;
import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.BannerItem;
import info.quanovan.musicdownload.mvp.model.entity.HomeItem;
import info.quanovan.musicdownload.mvp.model.check.ContentCheck;
import info.quanovan.musicdownload.mvp.presenter.HomeChildPresenter;
import info.quanovan.musicdownload.ui.activity.AnimeMoreActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.HomeAnimeAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.ui.view.NpaGridLayoutManager;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

import org.simple.eventbus.EventBus;

/**
 * Home grid for one "type" argument. Loading runs through HomeChildPresenter, which drives the
 * spinner via showLoading and hideLoading.
 */
public class HomeChildFragment extends LazyFragment<HomeChildPresenter> implements HomeContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView        recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout  refreshLayout;

    /**
     * Supplied by the Dagger component in setupFragmentComponent; initData dereferences it, so
     * injection has to come first.
     */
    @Inject
    HomeAnimeAdapter    mAdapter;


    public static HomeChildFragment newInstance(String type) {
        HomeChildFragment fragment = new HomeChildFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Can be called while no view is bound, so it returns quietly when refreshLayout is null.
     */
    public void updateThemeColor() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeUtils.getColorScheme());
    }

    public void refreshData() {
        showLoading();
        mPresenter.loadData(getArguments().getString("type"));
    }

    @Override
    public void bindBanner(List<BannerItem> list) {

    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void fetchData() {
        refreshLayout.setRefreshing(true);
        mPresenter.loadData(getArguments().getString("type"));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeUtils.getColorScheme());
        // 5 columns on tablets and 3 otherwise; the span lookup below reads the count back from
        // the manager.
        GridLayoutManager layoutManager = new NpaGridLayoutManager(getContext(), ScreenUtils.isTablet() ? 5 : 3);
        recyclerView.setLayoutManager(layoutManager);
        // Item types 0, 1 and 2 take one cell. Every other type fills the whole row, e.g. 3 cells
        // on a phone. A missing item takes one cell.
        mAdapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            if (mAdapter.getItem(position) == null) {
                return 1;
            }
            if (mAdapter.getItem(position).getItemType() == 0
                    || mAdapter.getItem(position).getItemType() == 2
                    || mAdapter.getItem(position).getItemType() == 1
                    ) {
                return 1;
            }
            return layoutManager.getSpanCount();
        });
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MultiItemEntity item = mAdapter.getItem(position);
            // Only AnimeItem entries react to clicks; any other entity type is ignored.
            if (item instanceof AnimeItem) {
                AnimeItem animeItem = (AnimeItem) item;
                // A link that is already a URL opens in AgentWebActivity and skips the tag-based
                // routing below.
                if (ContentCheck.isUrl(animeItem.getLink())) {
                    Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                    intent.putExtra("url", animeItem.getLink());
                    intent.putExtra("title", animeItem.getTitle());
                    startActivity(intent);
                    return;
                }
                // "his" reopens history at the stored watch point. "coll" opens the update view
                // only when StringUtils.isUpdated accepts the update value; otherwise it opens the
                // plain link.
                if ("his".equals(animeItem.getTags())) {
                    LinkUtils.openHistory(getActivity(), animeItem.getTitle(), animeItem.getImg(), animeItem.getWatch(), animeItem.getLink());
                } else if ("coll".equals(animeItem.getTags())) {
                    if (StringUtils.isUpdated(animeItem.getUpdate())) {
                        LinkUtils.openUpdate(getActivity(), animeItem.getTitle(), animeItem.getLink(), animeItem.getUpdate(), animeItem.getLatestPlayUrl());
                        return;
                    }
                    LinkUtils.openLink(getActivity(), animeItem.getTitle(), animeItem.getLink());
                } else {
                    LinkUtils.openLink(getActivity(), animeItem.getTitle(), animeItem.getLink());
                }
            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_right) {
                HomeItem item = (HomeItem) adapter.getItem(position);
                // Type 0 does nothing. Type 1 posts an empty string under the
                // "TO_USER_CONTRIBUTION" tag. Type 4 routes on moreLink. Any other type does
                // nothing.
                if (item == null || item.getType() == 0) {
                    return;
                } else if (item.getType() == 1) {
                    EventBus.getDefault().post("", "TO_USER_CONTRIBUTION");
                } else if (item.getType() == 4){
                    if ("collection".equals(item.getMoreLink())) {
                        Intent intent = new Intent().setClassName(getActivity(), "info.quanovan.musicdownload.ui.activity.CollectionActivity");
                        startActivity(intent);
                    } else if ("history".equals(item.getMoreLink())){
                        Intent intent = new Intent().setClassName(getActivity(), "info.quanovan.musicdownload.ui.activity.HistoryActivity");
                        intent.putExtra("type", "HISTORY");
                        startActivity(intent);
                    } else {
                        // Any moreLink other than "collection" or "history" is passed on as the
                        // link of the "more" list.
                        Intent intent = new Intent(getActivity(), AnimeMoreActivity.class);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("link", item.getMoreLink());
                        startActivity(intent);
                    }
                }
            }
        });
        // Pull-to-refresh reuses fetchData, which re-reads the type from the arguments.
        refreshLayout.setOnRefreshListener(this::fetchData);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_child, null);
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        DaggerHomeFragmentComponent
                .builder()
                .homeChildModule(new HomeChildModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public RxPermissions getRxPermissions() {
        return null;
    }

}
