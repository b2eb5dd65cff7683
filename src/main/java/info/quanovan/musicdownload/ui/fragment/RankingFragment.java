/*
 * Shows one ranking list, chosen by the "type" argument, in a pull-to-refresh RecyclerView and can
 * mix one native ad item into it. fetchData requests the ranking over Retrofit, copies the entries
 * into a mutable adapter list, reinserts the current ad at a random early slot and then adds or
 * removes a member-only footer. onResume asks UserManager whether ads should load; if so, loadAd
 * fetches one ad and swaps it into the adapter. mAdData and adPosition are shared by both paths,
 * so a newly loaded ad replaces the item at the stored index. A scroll listener pauses Glide image
 * requests while the list moves.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.valberex.dddm.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.RankingService;
import info.quanovan.musicdownload.mvp.model.entity.AdItem;
import info.quanovan.musicdownload.mvp.model.entity.RankEntry;
import info.quanovan.musicdownload.ui.adapter.RankingAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.rx.RetryOnError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class RankingFragment extends LazyFragment {

    /**
     * Both views are assigned by RankingFragment_ViewBinding and set back to null on unbind, which
     * is why the async callbacks check refreshLayout for null.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Created empty in initData; each fetch replaces its whole data set through setNewData.
     */
    RankingAdapter     rankingAdapter;

    /**
     * Stores the ranking type in the arguments, where fetchData and initData read it back with
     * getArguments; a fragment built without the "type" key gets null from getString for both the
     * request and the adapter.
     */
    public static RankingFragment newInstance(String type) {
        RankingFragment fragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void fetchData() {
        // Shows the spinner before the request; both onError and onNext turn it off again.
        refreshLayout.setRefreshing(true);
        // Gets the RankEntry list for this type, converts it, fails if nothing arrives within 5
        // seconds, retries through RetryOnError, runs on the io scheduler, ties the subscription
        // to this fragment's lifecycle and delivers the result on the main thread.
        RetrofitClient.getInstance().obtainRetrofitService(RankingService.class).getRanking(getArguments().getString("type"))
                .flatMap(new Function<List<RankEntry>, Observable<List<MultiItemEntity>>>() {
                    @Override
                    public Observable<List<MultiItemEntity>> apply(@NonNull List<RankEntry> datas) throws Exception {
                        // The copy is needed because Java generics are invariant, so a
                        // List<RankEntry> cannot be used as a List<MultiItemEntity>; the new
                        // ArrayList is also mutable, which lets onNext insert the ad item into it.
                        List<MultiItemEntity> entities = new ArrayList<>();
                        for (RankEntry data : datas) {
                            entities.add(data);
                        }
                        return Observable.just(entities);
                    }
                })
                .timeout(5, TimeUnit.SECONDS)
                .retryWhen(new RetryOnError(1, 1))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())//ui线程中进行控件更新
                .subscribe(new BaseObserver<List<MultiItemEntity>>() {

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        refreshLayout.setRefreshing(false);
                        // Only code 0 shows the generic failure toast here; other codes are left
                        // to BaseObserver's own onError.
                        if (code == 0){
                            ToastUtils.showToast("操作失败，请稍后重试!");
                        }
                    }

                    @Override
                    public void onNext(List<MultiItemEntity> value) {
                        // refreshLayout is null once the view bindings are unbound, so a result
                        // that arrives after the view is gone is dropped.
                        if(refreshLayout==null)
                            return;

                        refreshLayout.setRefreshing(false);

                        if (mAdData != null) {
                            AdItem item = new AdItem();
                            item.setNativeUnifiedADData(mAdData);
                            // An existing ad is put back into each fresh result. An empty list
                            // puts it at 0, more than 5 items gives a slot from 2 to 4 because
                            // nextInt(3) returns 0, 1 or 2, and otherwise any index from 0 to
                            // size-1 is chosen, e.g. 4 items give 0 to 3. The index is kept in
                            // adPosition so loadAd can remove this item later.
                            if (value.size() == 0){
                                adPosition = 0;
                            } else if (value.size() > 5){
                                adPosition = 2 + ra.nextInt(3);
                            } else {
                                adPosition = ra.nextInt(value.size());
                            }
                            value.add(adPosition, item);
                        }
                        // setNewData replaces the whole adapter list, including any ad item that
                        // loadAd inserted earlier.
                        rankingAdapter.setNewData(value);

                        // value.size() includes the ad item. With no footer and at most 30 items,
                        // a footer is added. Otherwise footers are removed only when more than 20
                        // items arrived. For example, 25 items with no footer adds one; a later
                        // 25-item result with that footer removes it; 15 items with a footer keep
                        // it, so footers never stack.
                        if (value.size() > 30 || rankingAdapter.getFooterLayoutCount() != 0) {
                            if (value.size() > 20 && rankingAdapter.getFooterLayoutCount() > 0){
                                rankingAdapter.removeAllFooterView();
                            }
                        } else {
                            // The footer is a TextView built in code, full width, with centred
                            // hint-coloured text and 10 dp of vertical padding that DensityUtils
                            // converts to pixels.
                            TextView textView = new TextView(getContext());
                            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            textView.setText("继续查看剩余200+热番");
                            textView.setTextColor(ColorUtils.getColor(R.color.text_hint));
                            textView.setGravity(Gravity.CENTER);
                            textView.setPadding(0, DensityUtils.toPx(10), 0, DensityUtils.toPx(10));

                            // Tapping the footer shows a warning toast and opens the member page
                            // instead of loading more rows.
                            textView.setOnClickListener((v) -> {
                                ToastUtils.showWarning("抱歉, 该功能暂为会员功能, 请激活后使用!");
                                LinkUtils.openMemberPage(v.getContext());
                            });
                            rankingAdapter.addFooterView(textView);
                        }

                    }
                });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Applies the current theme colour to the refresh spinner.
        updateThemeColor();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with null data and also receives the ranking type.
        rankingAdapter = new RankingAdapter(null, getArguments().getString("type"));
        recyclerView.setAdapter(rankingAdapter);
        // A pull-to-refresh runs the same fetchData path again, including the ad reinsertion and
        // the footer rule.
        refreshLayout.setOnRefreshListener(() -> RankingFragment.this.fetchData());

        rankingAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter.getItem(position) == null){
                return;
            }
            // Only RankEntry rows open their title and URL; other item types, such as the inserted
            // AdItem, do nothing in this listener.
            if (adapter.getItem(position) instanceof RankEntry) {
                RankEntry entry = (RankEntry) adapter.getItem(position);
                LinkUtils.openLink(getActivity(), entry.getTitle(), entry.getUrl());
            }
        });

        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_default, null);
    }

    /**
     * Left empty: this fragment takes no data through setData.
     */
    @Override
    public void setData(@Nullable Object data) {

    }

    /**
     * Nothing is injected from AppComponent here.
     */
    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Pauses Glide requests for the activity while the list is dragging or settling, and resumes
     * them when the state is 0 (RecyclerView.SCROLL_STATE_IDLE).
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone; returning early avoids calling Glide.with on a destroyed activity.
                if (Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed()) {
                    return;
                }
                if (newState == 0) {
                    Glide.with(getActivity()).resumeRequests();
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        }

    };

    /**
     * 重新设置主题色
     */
    public void updateThemeColor() {
        // Covers calls made before the views are bound or after unbind.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeUtils.getThemeColor());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad object together with the fragment and clears the reference, so later
        // checks see no ad.
        if (mAdData != null) {
            mAdData.destroy();
            mAdData = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the ad already shown, then asks UserManager whether to load a fresh one; every
        // true result runs loadAd, which swaps the new ad in for the old item.
        if (mAdData != null) {
            mAdData.resume();
        }
        UserManager.loadAd(this).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean isLoadAd) {
                if (isLoadAd) {
                    loadAd();
                }
            }
        });
    }

    /**
     * mAdManager holds the loader from the latest loadAd. mAdData is the ad currently placed in
     * the list. adPosition stays null until an ad item is inserted and then holds its index. ra
     * picks that index.
     */
    private NativeUnifiedAD    mAdManager;
    private NativeUnifiedADData mAdData;
    private Integer adPosition;
    Random ra = new Random();

    private void loadAd() {
        String posId = "YOUR_RANKING_AD_POS_ID";
        mAdManager = new NativeUnifiedAD(getContext(), posId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // The listener can fire after the views are unbound; in that case the ad is
                // ignored.
                if(refreshLayout ==null)
                    return;
                if (list != null && list.size() > 0) {
                    // Before the new ad is placed, the earlier ad object is destroyed and its row
                    // is removed at the stored index.
                    if (adPosition != null) {
                        if (mAdData != null) {
                            mAdData.destroy();
                        }
                        rankingAdapter.remove(adPosition);
                    }
                    mAdData = list.get(0);
                    // Reports a win notification using the ad's own eCPM value.
                    mAdData.sendWinNotification(mAdData.getECPM());
                    AdItem item = new AdItem();
                    item.setNativeUnifiedADData(mAdData);

                    // Uses the same placement rule as onNext, counted on the adapter data after
                    // the old ad was removed; e.g. 10 rows give index 2, 3 or 4.
                    if(rankingAdapter.getData().size() == 0){
                        adPosition = 0;
                    } else if (rankingAdapter.getData().size()>5) {
                        adPosition =  2 + ra.nextInt(3);
                    } else {
                        adPosition = ra.nextInt(rankingAdapter.getData().size());
                    }
                    rankingAdapter.addData(adPosition, item);
                }
            }

            @Override
            public void onNoAD(AdError adError) {

            }
        });
        // Requests a single ad.
        mAdManager.loadData(1);
    }

}
