/*
 * Shows the collection items that match a search keyword in a swipe-to-refresh list, and lets the
 * user open, re-categorise or delete each one. The keyword comes from the fragment arguments:
 * fetchData reads it and calls searchCollection, and the result replaces the adapter's data.
 * Tapping the more icon or long-pressing an item opens one shared action dialog. The dialog passes
 * the chosen action to updateType or delete, which call the server and keep the list in step. The
 * refresh spinner is turned on before each request and off again in its callbacks.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.adapter.CollectionAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class CollectionSearchFragment extends LazyFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    boolean isListLayout = true;
    /**
     * Starts with no data; searchCollection fills it through setNewData.
     */
    CollectionAdapter mAdapter = new CollectionAdapter(null);
    /**
     * Position of the item the action dialog was last opened for. The dialog's callback is built
     * only once and reads this field, so it must be set before each show.
     */
    private int tempItemPosition = 0;
    private String keyword;

    /**
     * The keyword is stored under "keyword" in the arguments, and fetchData reads it back under
     * the same key on every refresh.
     */
    public static CollectionSearchFragment newInstance(String keyword) {
        CollectionSearchFragment fragment = new CollectionSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Searches for the given key without changing the stored argument, so a later pull-to-refresh
     * searches the original keyword again.
     */
    public void search(String key){
        searchCollection(key);
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default, null);

    }

    MaterialDialog opearteDialog;

    private String[] items = new String[]{};;
    /**
     * Each item type is offered the two other states plus delete. Judging by the callback, type 0
     * is "watching" (在看), 1 is "want to watch" (想看) and 2 is "finished" (已看完). For example, a
     * type-0 item shows 想看, 已看完 and 删除, and picking 想看 calls updateType(position, 1). A type
     * outside 0 to 2 keeps whatever items the previous call set.
     */
    private void showOpearteDailog(int position){
        this.tempItemPosition = position;
        int type = mAdapter.getItem(position).getType();
        if(type == 0) {
            items = new String[]{"标记为 想看", "标记为 已看完", "删除收藏"};
        }else if(type == 1) {
            items = new String[]{"标记为 在看", "标记为 已看完", "删除收藏"};
        }else if(type == 2) {
            items = new String[]{"标记为 想看", "标记为 在看", "删除收藏"};
        }
        // The dialog is built on the first call, and later calls only swap its item labels.
        // Because the callback matches on label text rather than on the index, the list order can
        // differ by type.
        if (opearteDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.items(items);
            builder.itemsCallback((dialog, view, which, text) -> {
                String title = text.toString();
                if (title.contains("想看")) {
                    updateType(tempItemPosition, 1);
                } else if (title.contains("在看")) {
                    updateType(tempItemPosition, 0);
                } else if (title.contains("已看完")) {
                    updateType(tempItemPosition, 2);
                } else if (title.contains("删除")) {
                    CollectionSearchFragment.this.delete(tempItemPosition);
                }
            });
            opearteDialog = builder.build();
        } else {
            opearteDialog.setItems(items);
        }

        opearteDialog.show();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        isListLayout = AdConfig.isListLayout();
        updateThemeColor();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(() -> fetchData());

        // The more icon opens the action dialog. The content area opens the item's page, and if a
        // last-played title is set, it also passes a "上次播放" (last played) label and that episode's
        // URL.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()){
                case R.id.iv_more:
                    // 操作
                    showOpearteDailog(position);
                    break;
                case R.id.content:
                    // 内容
                    CollectionItem item = mAdapter.getItem(position);
                    if (item == null) return;
                    if(!StringUtils.isEmpty(item.getLatestPlayTitle())) {
                        LinkUtils.openWithLatestPlay(getActivity(), item.getTitle(), item.getUrl(), "上次播放: " + item.getLatestPlayTitle(), item.getLatestPlayUrl());
                    }else{
                        LinkUtils.openDetail(getActivity(), item.getTitle(), item.getUrl());
                    }
                    break;
            }
        });
        // A long press on a child view also opens the dialog, and returning true consumes the
        // event.
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            showOpearteDailog(position);
            return true;
        });

        fetchData();

    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void fetchData() {
        refreshLayout.setRefreshing(true);
        Bundle bundle = getArguments();
        // The keyword is re-read from the arguments each time, so search(key) calls do not change
        // what a refresh loads.
        keyword = bundle.getString("keyword");
        searchCollection(keyword);
    }

    /**
     * On success, the item is looked up again by identity instead of reusing position. A search
     * that replaced the list while the request was in flight gives index -1, and nothing is
     * removed.
     */
    public void delete(int position){
        CollectionItem item = mAdapter.getItem(position);
        if (item == null) return;
        refreshLayout.setRefreshing(true);
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .cancelCollection(item.getUrl())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        refreshLayout.setRefreshing(false);
                        // 移除
                        int index = mAdapter.getData().indexOf(item);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        refreshLayout.setRefreshing(false);
                        // A toast is shown here only when errorCode is 0.
                        if(errorCode == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Maps the item to the new type on the server. On success, it posts the updated item on the
     * EventBus under the tag "UPDATE_COLLECTION_TYPE".
     */
    public void updateType(int position, int newType){
        CollectionItem item = mAdapter.getItem(position);
        if (item == null) return;
        // The type is changed on the adapter's item before the request is sent; onError puts the
        // old type back.
        int oldType = item.getType();
        item.setType(newType);
        refreshLayout.setRefreshing(true);
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .updateCollectionType(item.getUrl(), newType)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        refreshLayout.setRefreshing(false);
                        EventBus.getDefault().post(item, "UPDATE_COLLECTION_TYPE");
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        item.setType(oldType);
                        refreshLayout.setRefreshing(false);
                        if(errorCode == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Unlike delete and updateType, this subscription is bound until DESTROY. Its callbacks check
     * refreshLayout for null because unbinding clears that field, and a response can arrive after
     * that.
     */
    public void searchCollection(String keyword) {
        refreshLayout.setRefreshing(true);
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .searchCollections(keyword)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CollectionItem>>() {
                    @Override
                    public void onNext(List<CollectionItem> data) {
                        if (refreshLayout == null) return;
                        // An empty result shows a "nothing found" toast but still goes to
                        // setNewData, so the previous results are replaced.
                        if(StringUtils.isListEmpty(data)){
                            ToastUtils.show("没有搜索到~");
                        }
                        refreshLayout.setRefreshing(false);
                        mAdapter.setNewData(data);
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        if (refreshLayout == null) return;
                        refreshLayout.setRefreshing(false);
                        if(errorCode == 0) {
                            ToastUtils.showError("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Runs on the main thread for items posted under this tag, including this fragment's own posts
     * from updateType. The body does nothing with them.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "UPDATE_COLLECTION_TYPE")
    public void switchDataSource(CollectionItem item) {
    }

    public void updateThemeColor() {
        // Can be called before the views are bound or after they are unbound, when refreshLayout
        // is null.
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor());
    }

    public void startDeleteAll() {
        refreshLayout.setRefreshing(true);
    }
}
