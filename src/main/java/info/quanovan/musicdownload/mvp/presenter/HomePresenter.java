/*
 * Presents the home screen: on start it fetches the banner list and binds it to the view. It turns
 * the loaded home data into one flat list of section headers and anime entries for the injected
 * adapter. obtainDatas rebuilds that list from mHomeData in one of three layouts, chosen by
 * whether the data carries anime modules and, if not, by the current source label.
 * refreshRecentlyUpdate moves a page cursor over the recently-updated entries and rebuilds the
 * list, wrapping back to page one. load sends a one-time request gated by login, VIP state and a
 * stored counter, and ON_PAUSE hides the loading indicator.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.BannerItem;
import info.quanovan.musicdownload.mvp.model.entity.HomeItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.adapter.HomeAnimeAdapter;
import info.quanovan.musicdownload.util.storage.AppState;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class HomePresenter extends BasePresenter<HomeContract.Model, HomeContract.View> {
    @Inject
    HomeAnimeAdapter mAdapter;
    /**
     * Rebuilt in place by clear-then-add rather than replaced, so anything holding this same
     * injected instance sees the new rows.
     */
    @Inject
    List<MultiItemEntity> datas;
    /**
     * Number of LIMIT-sized pages in the recently-updated list, set by handleRecentlyUpdateData;
     * while it is still 0, refreshRecentlyUpdate always resets to page one because 1 < 0 is false.
     */
    private int totalUpdatePage;
    /**
     * Source for obtainDatas, which reads it without a null check; refreshRecentlyUpdate returns
     * early while it is null.
     */
    private HomeData mHomeData;
    /**
     * 1-based page of recently-updated entries; obtainDatas stores the page it is given here
     * before building, and handleRecentlyUpdateData reads it.
     */
    private int currUpdatePage = 1;
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private Integer adPosition;

    @Inject
    public HomePresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onActivityStart() {
        // A non-empty list means data is already built, so coming back to the screen neither shows
        // the spinner nor fetches again.
        if (StringUtils.isNotEmpty(datas)) return;
        mRootView.showLoading();
        loadData("");
    }

    /**
     * Page size of the recently-updated section, and also the number of rows refreshRecentlyUpdate
     * reports as changed.
     */
    private static final int LIMIT = 6;

    BaseObserver<HomeData> homeObserve;

    /**
     * Fetches banners on the io scheduler, delivers on the main thread and is bound to the view's
     * lifecycle; loading is hidden on success and on error alike, so the spinner shown by
     * onActivityStart is cleared either way.
     */
    public void loadData(String url) {
        mModel.getBanner()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<List<BannerItem>>() {
                    @Override
                    public void onNext(List<BannerItem> bannerItems) {
                        // The view can be null by the time a result arrives, and then nothing is
                        // touched.
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        mRootView.bindBanner(bannerItems);
                    }


                    @Override
                    public void onError(Throwable e) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                    }
                });
    }

    /**
     * Hands back UserManager's login check for the current view; what it emits is decided there.
     */
    public Observable<Boolean> isLoadAd() {
        return UserManager.checkLogin(mRootView);
    }

    /**
     * Wraps the gate in flatMap so the checks run when the chain is subscribed on the io
     * scheduler; every branch that fails a check completes empty, and the observer then does
     * nothing.
     */
    public void load() {
        Observable.just(1)
                .flatMap(integer -> {
                    if (mModel == null) {
                        return Observable.empty();
                    }
                    // Logged-in users without VIP get no request; logged-out users fall through to
                    // the counter check.
                    if (UserManager.isLogin()) {
                        if (!UserManager.isVip()) {
                            return Observable.empty();
                        }
                    }
                    // Only a zero counter triggers the request: after one emission has raised the
                    // counter, a later call finds it non-zero and completes without a request.
                    if (AppState.getLoadCount() == 0) {
                        return mModel.load();
                    } else {
                        return Observable.empty();
                    }
                })
                .doOnNext(apiResult -> {
                    // Runs on the io thread for each emitted result, before it is delivered to the
                    // main thread.
                    AppState.increment();
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<ApiResult>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {

                    }
                });
    }

    /**
     * Clears the list and rebuilds it from mHomeData for the given page; section headers are
     * HomeItem rows and entries are the AnimeItem objects themselves, with their type and left
     * flag set here.
     */
    private void obtainDatas(int currUpdatePage) {
        this.currUpdatePage = currUpdatePage;
        datas.clear();
        // Modules take priority: when they are present, the source-specific layouts below are
        // skipped entirely.
        if (StringUtils.isNotEmpty(mHomeData.getAnimeModules())) {
            for (HomeData.AnimeModule animeModule : mHomeData.getAnimeModules()) {
                if (StringUtils.isNotEmpty(animeModule.getTitle())) {
                    HomeItem homeItem = new HomeItem();
                    homeItem.setTitle(animeModule.getTitle());
                    if (StringUtils.isNotEmpty(animeModule.getMoreLink())) {
                        homeItem.setMoreLink(animeModule.getMoreLink());
                        homeItem.setRightText("更多");
                    }
                    homeItem.setType(4);
                    datas.add(homeItem);
                }
                // Items are marked left on even indices, so consecutive entries alternate left and
                // right.
                for (int i = 0; i < animeModule.getAnimes().size(); i++) {
                    AnimeItem item = animeModule.getAnimes().get(i);
                    item.setLeft(i % 2 == 0);
                    item.setType(0);
                    datas.add(item);
                }
            }
        } else {
            // The source label picks the layout: one label gets the paged recently-updated,
            // contribution and recommendation sections; any other label gets the four fixed
            // category sections, with a recently-updated block in front only for the second label.
            if (LinkTextUtils.getSource() == "嘀哩哩") {
                handleRecentlyUpdateData();
                handleLatestContributionData();
                handleEditorRecommendData();
            } else {
                if (LinkTextUtils.getSource() == "樱花") {
                    HomeItem homeItem = new HomeItem();
                    homeItem.setResId(R.drawable.empty_icon);
                    homeItem.setTitle(RetrofitClient.getContext().getString(R.string.recently_update));
                    datas.add(homeItem);
                    for (int i = 0; i < mHomeData.getRecentlyUpdate().size(); i++) {
                        AnimeItem item = mHomeData.getRecentlyUpdate().get(i);
                        item.setLeft(i % 2 == 0);
                        item.setType(0);
                        datas.add(item);
                    }
                }
                // The four sections that follow are built the same way: a type 4 header with the
                // more text and that category's more link, then its entries as type 1 alternating
                // left and right.
                HomeItem homeItem1 = new HomeItem();
                homeItem1.setTitle(RetrofitClient.getContext().getString(R.string.jp_anime));
                homeItem1.setRightText(RetrofitClient.getContext().getString(R.string.more));
                homeItem1.setMoreLink(mHomeData.getJpAnimesMoreLink());
                homeItem1.setType(4);
                datas.add(homeItem1);

                for (int i = 0; i < mHomeData.getJpAnimes().size(); i++) {
                    AnimeItem item = mHomeData.getJpAnimes().get(i);
                    item.setType(1);
                    item.setLeft(i % 2 == 0);
                    datas.add(item);
                }
                HomeItem homeItem2 = new HomeItem();
                homeItem2.setTitle(RetrofitClient.getContext().getString(R.string.cn_anime));
                homeItem2.setRightText(RetrofitClient.getContext().getString(R.string.more));
                homeItem2.setMoreLink(mHomeData.getCnAnimesMoreLink());

                homeItem2.setType(4);
                datas.add(homeItem2);

                for (int i = 0; i < mHomeData.getCnAnimes().size(); i++) {
                    AnimeItem item = mHomeData.getCnAnimes().get(i);
                    item.setType(1);
                    item.setLeft(i % 2 == 0);
                    datas.add(item);
                }
                HomeItem homeItem3 = new HomeItem();
                homeItem3.setTitle(RetrofitClient.getContext().getString(R.string.usa_anime));
                homeItem3.setRightText(RetrofitClient.getContext().getString(R.string.more));
                homeItem3.setMoreLink(mHomeData.getUsaAnimesMoreLink());
                homeItem3.setType(4);
                datas.add(homeItem3);

                for (int i = 0; i < mHomeData.getUsaAnimes().size(); i++) {
                    AnimeItem item = mHomeData.getUsaAnimes().get(i);
                    item.setType(1);
                    item.setLeft(i % 2 == 0);
                    datas.add(item);
                }

                HomeItem homeItem4 = new HomeItem();

                homeItem4.setTitle(RetrofitClient.getContext().getString(R.string.movie_anime));
                homeItem4.setRightText(RetrofitClient.getContext().getString(R.string.more));
                homeItem4.setMoreLink(mHomeData.getMovieAnimesMoreLink());
                homeItem4.setType(4);

                datas.add(homeItem4);

                for (int i = 0; i < mHomeData.getMovieAnimes().size(); i++) {
                    AnimeItem item = mHomeData.getMovieAnimes().get(i);
                    item.setType(1);
                    item.setLeft(i % 2 == 0);
                    datas.add(item);
                }
            }
        }
    }

    /**
     * Adds the recently-updated header and one page of its entries and computes the page count;
     * nothing happens for an empty list. Example: 14 entries give ceil(14 / 6.0) = 3 pages.
     */
    private void handleRecentlyUpdateData() {
        if (StringUtils.isEmpty(mHomeData.getRecentlyUpdate())) return;
        totalUpdatePage = (int) Math.ceil(mHomeData.getRecentlyUpdate().size() / (double) LIMIT);
        HomeItem homeItem = new HomeItem();
        homeItem.setResId(R.drawable.empty_icon);
        homeItem.setTitle(RetrofitClient.getContext().getString(R.string.recently_update));
        homeItem.setType(0);
        datas.add(homeItem);
        // Only the current page of LIMIT items is added here.
        for (int i = (currUpdatePage - 1) * LIMIT; i < currUpdatePage * LIMIT; i++) {
            // Stops at the list end on a short last page: with 14 entries, page 3 covers indices
            // 12 to 17, breaks at 14 and adds two items.
            if (i == mHomeData.getRecentlyUpdate().size()) break;
            AnimeItem item = mHomeData.getRecentlyUpdate().get(i);
            // Parity comes from the absolute index, but every page starts at a multiple of 6,
            // which is even, so each page still begins with a left item.
            item.setLeft(i % 2 == 0);
            item.setType(0);
            datas.add(item);
        }
    }

    /**
     * Adds a header with the more text and then the contributed entries as type 1; nothing is
     * added for an empty list.
     */
    private void handleLatestContributionData() {
        if (StringUtils.isEmpty(mHomeData.getLatestContribution())) return;
        HomeItem homeItem = new HomeItem();
        homeItem.setTitle(RetrofitClient.getContext().getString(R.string.user_contribution));
        homeItem.setRightText(RetrofitClient.getContext().getString(R.string.more));
        homeItem.setType(1);
        datas.add(homeItem);
        for (int i = 0; i < mHomeData.getLatestContribution().size(); i++) {
            AnimeItem item = mHomeData.getLatestContribution().get(i);
            item.setType(1);
            item.setLeft(i % 2 == 0);
            datas.add(item);
        }
    }

    /**
     * Adds the recommendation header and its entries as type 2, or nothing when the list is empty.
     */
    private void handleEditorRecommendData() {
        if (StringUtils.isEmpty(mHomeData.getEditorRecommend())) return;
        HomeItem homeItem = new HomeItem();
        homeItem.setResId(R.drawable.empty_icon);
        homeItem.setTitle(RetrofitClient.getContext().getString(R.string.editor_recommend));
        datas.add(homeItem);
        for (int i = 0; i < mHomeData.getEditorRecommend().size(); i++) {
            AnimeItem item = mHomeData.getEditorRecommend().get(i);
            item.setType(2);
            item.setLeft(i % 2 == 0);
            datas.add(item);
        }
    }

    /**
     * Cycles the page with wrap-around, e.g. with 3 pages it goes 1, 2, 3, then back to 1, and
     * rebuilds the whole list for that page.
     */
    public void refreshRecentlyUpdate() {
        if (mHomeData == null) return;
        if (currUpdatePage < totalUpdatePage) {
            currUpdatePage++;
        } else {
            currUpdatePage = 1;
        }
        obtainDatas(currUpdatePage);
        // Only LIMIT rows starting at adapter position 2 are reported as changed, not the whole
        // data set.
        mAdapter.notifyItemRangeChanged(2, LIMIT);
    }

    /**
     * Tied to ON_PAUSE, so a spinner shown for this screen is hidden whenever the owner pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }
}
