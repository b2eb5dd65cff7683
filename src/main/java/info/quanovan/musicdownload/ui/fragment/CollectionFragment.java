/*
 * Shows one tab of the user's collection, loaded from CommentApi as a list or a grid, and lets the
 * user move an entry to another tab or delete it. The tab number comes from the "type" argument.
 * fetchData sets the tab type and the dialog entries, and then loadData fills whichever adapter
 * matches isListLayout. The dialog calls updateType or delete; on success, each removes the entry
 * and refreshes the count header. updateType posts the changed item under
 * "UPDATE_COLLECTION_TYPE", and a loaded instance whose tab type equals the item's new type
 * inserts it at the top in switchDataSource. Both adapters live as long as the fragment, so
 * switchLayout can move the loaded items between them.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.check.ContentCheck;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.CollectionAdapter;
import info.quanovan.musicdownload.ui.adapter.CollectionGridAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class CollectionFragment extends LazyFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Only the adapter matching isListLayout is attached and receives new data, and each click
     * handler reads positions from the adapter it was set on.
     */
    CollectionAdapter mAdapter;
    CollectionGridAdapter collectionGridAdapter;

    /**
     * Created lazily by bindHeaderView, one per adapter, so the count stays visible after
     * switchLayout swaps adapters.
     */
    TextView headerView, gridHeaderView;
    MaterialDialog opearteDialog;

    /**
     * Decides which adapter loadData, updateType, delete and switchDataSource read and write.
     * initData overwrites this default from AdConfig.
     */
    boolean isListLayout = true;
    /**
     * Passed unchanged to getCollections. switchSortBy replaces it and reloads only once data has
     * been loaded.
     */
    private String sortBy = "TIME_DESC";
    /**
     * The tab of the collection, read from the arguments in fetchData. An item's type must equal
     * it for switchDataSource to add the item here.
     */
    private int type = 0;
    /**
     * The dialog is built once, so its callback cannot capture the position it was opened for.
     * showOpearteDailog stores the position here, and the callback reads it on each selection.
     */
    private int tempItemPosition = 0;

    /**
     * Adapters start with null data so initData can attach listeners, and bindHeaderView can add
     * headers, before any request returns.
     */
    public CollectionFragment() {
        mAdapter = new CollectionAdapter(null);
        collectionGridAdapter = new CollectionGridAdapter(null);
    }

    /**
     * fetchData reads the tab from the "type" argument, so instances should be built through this
     * method.
     */
    public static CollectionFragment newInstance(int type) {
        CollectionFragment collectionFragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        collectionFragment.setArguments(bundle);
        return collectionFragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default, null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The layout preference is read once per view creation; later changes arrive through
        // switchLayout.
        isListLayout = AdConfig.isListLayout();
        updateThemeColor();
        if (isListLayout) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(mAdapter);
        } else {
            // The grid uses five columns on tablets and three elsewhere; switchLayout repeats the
            // same rule.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isTablet() ? 5 : 3));
            recyclerView.setAdapter(collectionGridAdapter);
        }
        refreshLayout.setOnRefreshListener(this::fetchData);

        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                // A web-page URL opens the in-app browser with url and title extras. Otherwise, an
                // item with a last-played title opens a play link labelled with that title and its
                // URL. Any other item opens its plain link.
                case R.id.content:
                    CollectionItem item = mAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    if (ContentCheck.isWebPage(item.getUrl())) {
                        Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("title", item.getTitle());
                        startActivity(intent);
                        return;
                    }
                    if (StringUtils.isNotEmpty(item.getLatestPlayTitle())) {
                        LinkUtils.openPlayLink(getActivity(), item.getTitle(), item.getUrl(), "上次播放: " + item.getLatestPlayTitle(), item.getLatestPlayUrl());
                    } else {
                        LinkUtils.openLink(getActivity(), item.getTitle(), item.getUrl());
                    }
                    break;
                case R.id.iv_more:
                    showOpearteDailog(position);
                    break;
            }
        });
        // Long-pressing any child view opens the same dialog as the more button; returning true
        // consumes the press.
        mAdapter.setOnItemChildLongClickListener((adapter, view1, position) -> {
            showOpearteDailog(position);
            return true;
        });
        // Grid taps always open the plain link, without the web-page or last-played checks the
        // list uses.
        collectionGridAdapter.setOnItemClickListener((adapter, view1, position) -> {
            CollectionItem item = collectionGridAdapter.getItem(position);
            if (item == null) {
                return;
            }
            LinkUtils.openLink(getActivity(), item.getTitle(), item.getUrl());
        });
        collectionGridAdapter.setOnItemLongClickListener((adapter, view1, position) -> {
            showOpearteDailog(position);
            return true;
        });
    }

    @Override
    public void fetchData() {
        // type must be read before the dialog entries are chosen and before loadData, which sends
        // it to the server.
        refreshLayout.setRefreshing(true);
        type = getArguments().getInt("type");

        // Each tab lists two mark entries and a delete entry. For example, tab 0 offers 想看 and
        // 已看完, which the dialog callback maps to types 1 and 2.
        if (type == 0) {
            items = new String[]{"标记为 想看", "标记为 已看完", "删除收藏"};
        } else if (type == 1) {
            items = new String[]{"标记为 在看", "标记为 已看完", "删除收藏"};
        } else if (type == 2) {
            items = new String[]{"标记为 想看", "标记为 在看", "删除收藏"};
        }
        loadData(sortBy);
    }

    /**
     * Filled by fetchData. The dialog is built from whatever it holds the first time
     * showOpearteDailog runs.
     */
    private String[] items = new String[]{};

    private void showOpearteDailog(int position) {
        tempItemPosition = position;
        if (opearteDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.items(items);
            builder.itemsCallback((dialog, view, which, text) -> {
                String value = text.toString();

                // Substring tests map the chosen text to a type: 想看 to 1, 在看 to 0, 已看完 to 2, with
                // delete checked last. For example, "标记为 已看完" fails the first two tests and calls
                // updateType(position, 2).
                if (value.contains("想看")) {
                    updateType(tempItemPosition, 1);
                } else if (value.contains("在看")) {
                    updateType(tempItemPosition, 0);
                } else if (value.contains("已看完")) {
                    updateType(tempItemPosition, 2);
                } else if (value.contains("删除")) {
                    delete(tempItemPosition);
                }

            });
            opearteDialog = builder.build();
        }
        opearteDialog.show();
    }

    public void loadData(String sortBy) {
        refreshLayout.setRefreshing(true);
        // Subscribes on an IO thread, delivers on the main thread, and is dropped when the
        // fragment reaches DESTROY.
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .getCollections(sortBy, type)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PageResult<CollectionItem>>() {
                    @Override
                    public void onNext(PageResult<CollectionItem> data) {
                        // The views may already be unbound when the response arrives, in which
                        // case the result is ignored.
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // The header counts the items in this result; for example, 12 results show
                        // "当前已收藏:12" next to the total from UserManager.
                        bindHeaderView(data.getResults().size());
                        if (isListLayout) {
                            mAdapter.setNewData(data.getResults());
                        } else {
                            collectionGridAdapter.setNewData(data.getResults());
                        }
                    }

                    @Override
                    public void onError(Throwable e, int action) {
                        super.onError(e, action);
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // Only action 0 shows a toast here; every action still passes through
                        // BaseObserver's onError first.
                        if (action == 0) {
                            ToastUtils.showToast("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * The type parameter shadows the tab's type field. Here it is the new type sent to the server
     * and carried by the posted item.
     */
    public void updateType(int position, int type) {
        CollectionItem item;
        if (isListLayout) {
            item = mAdapter.getItem(position);
        } else {
            item = collectionGridAdapter.getItem(position);
        }
        if (item == null) {
            return;
        }
        // The type is set before the request goes out, so the posted item already has the type the
        // receiving tab checks. A failed request puts the old type back.
        int oldType = item.getType();
        item.setType(type);
        refreshLayout.setRefreshing(true);
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .updateCollectionType(item.getUrl(), type).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult data) {
                        refreshLayout.setRefreshing(false);
                        if (isListLayout) {
                            // The item no longer belongs in this tab, so it is removed at the
                            // position it holds now, and the count is recomputed from what
                            // remains.
                            int index = indexOfItem(mAdapter.getData(), item);
                            if (index >= 0) {
                                mAdapter.remove(index);
                            }
                            bindHeaderView(mAdapter.getData().size());
                        } else {
                            int index = indexOfItem(collectionGridAdapter.getData(), item);
                            if (index >= 0) {
                                collectionGridAdapter.remove(index);
                            }
                            bindHeaderView(collectionGridAdapter.getData().size());
                        }
                        // Posted after the local removal. An instance whose tab type differs from
                        // the item's new type ignores it in switchDataSource.
                        EventBus.getDefault().post(item, "UPDATE_COLLECTION_TYPE");
                    }

                    @Override
                    public void onError(Throwable e, int action) {
                        super.onError(e, action);
                        // The item is still listed in this tab, so it gets its old type back to
                        // match the server.
                        item.setType(oldType);
                        refreshLayout.setRefreshing(false);
                        if (action == 0) {
                            ToastUtils.showToast("操作失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * The position stored when the dialog opened may no longer point at the item once the response
     * comes, so the item is searched for by identity or by equal non-null URL. It returns -1 when
     * absent. For example, after a refresh an item with URL u now at index 3 is found at 3 by URL,
     * even though it is a different object.
     */
    private int indexOfItem(List<CollectionItem> data, CollectionItem item) {
        for (int i = 0; i < data.size(); i++) {
            CollectionItem current = data.get(i);
            // Null entries can match only by identity, and an item with a null URL matches only
            // itself.
            if (current == item || (item.getUrl() != null && current != null && item.getUrl().equals(current.getUrl()))) {
                return i;
            }
        }
        return -1;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "UPDATE_COLLECTION_TYPE")
    public void switchDataSource(CollectionItem item) {
        // Events that arrive before this tab has loaded its data are dropped.
        if (!isDataInitiated) {
            return;
        }
        if (type != item.getType()) {
            return;
        }
        if (isListLayout) {
            // Inserted at the top whatever sortBy is, and the count is recomputed from the
            // adapter's new size.
            mAdapter.addData(0, item);
            bindHeaderView(mAdapter.getData().size());
        } else {
            collectionGridAdapter.addData(0, item);
            bindHeaderView(collectionGridAdapter.getData().size());
        }
    }


    /**
     * Carries the loaded items into the newly attached adapter without a reload. The count header
     * comes along because each adapter got its own header in bindHeaderView.
     */
    public void switchLayout(boolean isListLayout) {
        this.isListLayout = isListLayout;
        if (isListLayout) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            mAdapter.setNewData(collectionGridAdapter.getData());
            recyclerView.setAdapter(mAdapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isTablet() ? 5 : 3));

            collectionGridAdapter.setNewData(mAdapter.getData());
            recyclerView.setAdapter(collectionGridAdapter);
        }
    }

    /**
     * Before the first load only the stored order changes; fetchData's loadData then uses it.
     */
    public void switchSortBy(String sortBy) {
        this.sortBy = sortBy;
        if (isDataInitiated) {
            loadData(sortBy);
        }
    }

    /**
     * refreshLayout is null until the views are bound; initData applies the colour once they are.
     */
    public void updateThemeColor() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor());
    }

    /**
     * Both headers get the same text on every call, so whichever adapter is attached shows the
     * right count. For example, bindHeaderView(4) makes both texts end with "当前已收藏:4".
     */
    public void bindHeaderView(int current) {
        if (headerView == null) {
            headerView = new TextView(getContext());
            headerView.setGravity(Gravity.CENTER);
            headerView.setPadding(0, DensityUtils.dp2px(5.0F), 0, 0);
            headerView.setTextColor(ColorUtils.getColor(ThemeUtils.getThemeColor()));
            mAdapter.addHeaderView(headerView);
        }
        headerView.setText("收藏夹总容量: " + UserManager.getTotalCount() + ", 当前已收藏:" + current);


        if (gridHeaderView == null) {
            gridHeaderView = new TextView(getContext());
            gridHeaderView.setGravity(Gravity.CENTER);
            gridHeaderView.setPadding(0, DensityUtils.dp2px(5.0F), 0, 0);
            gridHeaderView.setTextColor(ColorUtils.getColor(ThemeUtils.getThemeColor()));
            collectionGridAdapter.addHeaderView(gridHeaderView);
        }
        gridHeaderView.setText("收藏夹总容量: " + UserManager.getTotalCount() + ", 当前已收藏:" + current);
    }

    /**
     * Follows the same flow as updateType but posts no event. The item is looked up by position
     * now and removed by identity or URL once the server confirms.
     */
    public void delete(int tempItemPosition) {
        CollectionItem item;
        if (isListLayout) {
            item = mAdapter.getItem(tempItemPosition);
        } else {
            item = collectionGridAdapter.getItem(tempItemPosition);
        }
        if (item == null) {
            return;
        }
        refreshLayout.setRefreshing(true);
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .cancelCollection(item.getUrl()).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult data) {
                        refreshLayout.setRefreshing(false);
                        if (isListLayout) {
                            int index = indexOfItem(mAdapter.getData(), item);
                            if (index >= 0) {
                                mAdapter.remove(index);
                            }
                            bindHeaderView(mAdapter.getData().size());
                        } else {
                            int index = indexOfItem(collectionGridAdapter.getData(), item);
                            if (index >= 0) {
                                collectionGridAdapter.remove(index);
                            }
                            bindHeaderView(collectionGridAdapter.getData().size());
                        }
                    }

                    @Override
                    public void onError(Throwable e, int action) {
                        super.onError(e, action);
                        refreshLayout.setRefreshing(false);
                        if (action == 0) {
                            ToastUtils.showToast("操作失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Ends the refresh begun by startDeleteAll. When isShowProgress is true only the spinner stops
     * and the list is kept; otherwise the attached adapter is emptied and the header shows 0.
     */
    public void completeDeleteAll(boolean isShowProgress) {
        refreshLayout.setRefreshing(false);
        if (isShowProgress) {
            return;
        }
        if (isListLayout) {
            mAdapter.setNewData(null);
        } else {
            collectionGridAdapter.setNewData(null);
        }
        bindHeaderView(0);
    }

    /**
     * Paired with completeDeleteAll, which stops this spinner.
     */
    public void startDeleteAll() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void setData(@Nullable Object data) {

    }
}
