/*
 * Loads home-screen data for a source type, flattens it into a shared list of section headers and
 * anime cards, and pushes that list to the injected adapter. loadData queries the model on an IO
 * thread, obtainDatas rebuilds the list on the main thread, and onNext then binds banners and
 * manages a header that switches between the "超清" and "DM84" types. Any failure other than HTTP
 * 406 triggers one automatic retry with "DM84". That retry is tracked by loadError, which also
 * forces later loadData calls to "DM84" until it is cleared.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.HomeItem;
import info.quanovan.musicdownload.ui.adapter.HomeAnimeAdapter;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.storage.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import retrofit2.HttpException;

public class HomeChildPresenter extends BasePresenter<HomeContract.Model, HomeContract.View> {
    /**
     * Number of recently updated items per page; used only to compute totalUpdatePage.
     */
    private static final int LIMIT = 6;
    /**
     * Injected list that obtainDatas clears and refills in place; onNext gives this same instance
     * to the adapter, so its contents are what the adapter shows.
     */
    @Inject
    List<MultiItemEntity> datas;
    @Inject
    HomeAnimeAdapter mAdapter;
    private HomeData mHomeData;
    /**
     * Set by obtainDatas to the page it was asked for; every call in this class passes 1.
     */
    private int currUpdatePage = 1;
    private int totalUpdatePage;
    /**
     * Created at most once, on a successful load whose type is "超清"; after that, each success
     * rewrites its text to match the current type.
     */
    private TextView headerView;
    /**
     * Type of the current request; read by the callbacks, including the header's click listener,
     * after loadData has returned.
     */
    String finalType;
    /**
     * Current subscription, kept so that a new loadData call can dispose an in-flight request
     * before starting another.
     */
    BaseObserver<HomeData> homeObserve;
    /**
     * True after a retryable failure switched to "DM84" or after the header click chose it; while
     * it is true, every loadData call is redirected to "DM84".
     */
    boolean loadError = false;
    @Inject
    public HomeChildPresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }


    public void loadData(String type) {
        // Example: with loadError true, loadData("超清") still requests "DM84", so switching back to
        // "超清" requires clearing the flag first.
        if (loadError) {
            type = "DM84";
        }
        // Disposing the previous request stops a late result from it from overwriting the list
        // built for the new type.
        if (homeObserve != null && !homeObserve.isDisposed()) {
            homeObserve.dispose();
        }
        this.finalType = type;
        // finalType has already been updated even if there is no model to query.
        if (mModel == null) {
            return;
        }
        homeObserve = mModel.getHomeData(type)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(homeData -> {
                    // This runs after observeOn, so the adapter's shared list is rebuilt on the
                    // main thread. onNext then only hands the same list to the adapter.
                    mHomeData = homeData;
                    obtainDatas(finalType, 1);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribeWith(new BaseObserver<HomeData>() {


                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On the first retryable failure the code switches to "DM84" and retries
                        // without reporting the error. A second retryable failure reports the
                        // error and resets loadError, so the next loadData uses the requested type
                        // again.
                        if (isRetry(e)) {
                            if (!loadError) {
                                ToastUtils.showError("加载失败，正在尝试请求备用线路，请稍后!");
                                loadError = true;
                                // The recursive call disposes this subscription and leaves the
                                // loading indicator showing until the retry finishes.
                                loadData("DM84");
                            } else {
                                super.onError(e);
                                loadError = false;
                                if (null == mRootView) return;
                                mRootView.hideLoading();
                            }
                        } else {
                            // A non-retryable error (HTTP 406) is reported at once and leaves
                            // loadError unchanged.
                            super.onError(e);
                            if (null == mRootView) return;
                            mRootView.hideLoading();
                        }
                    }

                    @Override
                    public void onNext(HomeData homeData) {
                        if (null == mRootView) return;
                        mRootView.hideLoading();
                        mAdapter.setNewData(datas);

                        mRootView.bindBanner(homeData.getBanners());
                        // The header is created only when headerView is still null and the
                        // successful type is "超清"; a success for "DM84" never creates it, it only
                        // updates an existing header's text.
                        if (headerView == null && "超清".equals(finalType)) {
                            headerView = (TextView) mRootView.getActivity().getLayoutInflater().inflate(R.layout.header_home_nicotv, null);
                            // The click toggles the source. From "超清" it sets loadError and loads
                            // "DM84". From any other type it clears loadError first, because
                            // loadData would otherwise redirect "超清" back to "DM84".
                            headerView.setOnClickListener(v -> {
                                if (null == mRootView) return;
                                mRootView.showLoading();
                                if ("超清".equals(finalType)) {
                                    ToastUtils.showInfo("正在尝试请求备用线路，请稍后!");
                                    loadError = true;
                                    loadData("DM84");
                                } else {
                                    ToastUtils.showInfo("正在尝试请求主线路，请稍后!");
                                    loadError = false;
                                    loadData("超清");
                                }
                            });
                            mAdapter.addHeaderView(headerView);
                        } else {
                            // On the creation path no text is set, so a newly inflated header
                            // shows whatever its layout defines until the next success.
                            if (headerView != null) {
                                if ("超清".equals(finalType)) {
                                    headerView.setText("移动运营商网络可能无法打开超清源，点击切换到备用");
                                } else {
                                    headerView.setText("当前为备用线路, 点击切换回主线路");
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Returns UserManager.loadAd's observable for the current view without subscribing to it; the
     * caller must subscribe.
     */
    public Observable<Boolean> isLoadAd(){
        return UserManager.loadAd(mRootView);
    }


    /**
     * 错误重试
     */
    private boolean isRetry(Throwable throwable) {
        // Only an HTTP 406 response is final. Any other HttpException, and any non-HTTP error,
        // allows the retry.
        if (throwable instanceof HttpException) {
            int code = ((HttpException) throwable).code();
            if (code == 406) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds datas from mHomeData. Server-provided module templates take priority and replace
     * all built-in sections; otherwise the layout depends on type. Each AnimeItem gets a type and
     * a left flag from its index within its own section, so indexes 0, 1, 2 give left, right,
     * left, restarting at every section.
     */
    private void obtainDatas(String type, int currPage) {
        currUpdatePage = currPage;
        // Clearing first means a reload never appends to the previous result.
        datas.clear();
        //有模板,使用模板生成数据
        if (StringUtils.isNotEmpty(mHomeData.getAnimeModules())) {
            for (HomeData.AnimeModule animeModule : mHomeData.getAnimeModules()) {
                // A module without a title gets no header row, so its items follow the previous
                // module's items directly. The "更多" text appears only when a more link exists.
                if (StringUtils.isNotEmpty(animeModule.getTitle())) {
                    HomeItem item = new HomeItem();
                    item.setTitle(animeModule.getTitle());
                    if (StringUtils.isNotEmpty(animeModule.getMoreLink())) {
                        item.setMoreLink(animeModule.getMoreLink());
                        item.setRightText("更多");
                    }
                    item.setType(4);
                    datas.add(item);
                }
                for (int i = 0; i < animeModule.getAnimes().size(); i++) {
                    AnimeItem animeItem = animeModule.getAnimes().get(i);
                    animeItem.setLeft(i % 2 == 0);
                    animeItem.setType(0);
                    datas.add(animeItem);
                }
            }
            // Returning here skips the type-specific sections entirely.
            return;
        }

        // "嘀哩哩" uses the three handlers below, each of which skips its section when the list is
        // empty. Every other type gets the four fixed categories, and "樱花" also gets a recently
        // updated section first.
        if (type.equals("嘀哩哩")) {
            handleRecentlyUpdateData();
            handleLatestContributionData();
            handleEditorRecommendData();
        } else {
            if (type.equals("樱花")) {
                // No type is set on this header, unlike the category headers, which use type 4.
                HomeItem item = new HomeItem();
                item.setResId(R.drawable.empty_icon);
                item.setTitle(RetrofitClient.getContext().getString(R.string.recently_update));
                datas.add(item);
                for (int i = 0; i < mHomeData.getRecentlyUpdate().size(); i++) {
                    AnimeItem animeItem = mHomeData.getRecentlyUpdate().get(i);
                    animeItem.setLeft(i % 2 == 0);
                    animeItem.setType(0);
                    datas.add(animeItem);
                }


            }
            // Each category below follows the same pattern: a type 4 header carrying a more link,
            // then its items as type 1 cards.
            HomeItem item = new HomeItem();
            item.setTitle(RetrofitClient.getContext().getString(R.string.jp_anime));
            item.setRightText(RetrofitClient.getContext().getString(R.string.more));
            item.setMoreLink(mHomeData.getJpAnimesMoreLink());
            item.setType(4);
            datas.add(item);
            for (int i = 0; i < mHomeData.getJpAnimes().size(); i++) {
                AnimeItem animeItem = mHomeData.getJpAnimes().get(i);
                animeItem.setType(1);
                animeItem.setLeft(i % 2 == 0);
                datas.add(animeItem);
            }

            HomeItem item2 = new HomeItem();
            item2.setTitle(RetrofitClient.getContext().getString(R.string.cn_anime));
            item2.setRightText(RetrofitClient.getContext().getString(R.string.more));
            item2.setMoreLink(mHomeData.getCnAnimesMoreLink());
            item2.setType(4);
            datas.add(item2);
            for (int i = 0; i < mHomeData.getCnAnimes().size(); i++) {
                AnimeItem animeItem = mHomeData.getCnAnimes().get(i);
                animeItem.setType(1);
                animeItem.setLeft(i % 2 == 0);
                datas.add(animeItem);
            }

            HomeItem itemEu = new HomeItem();
            itemEu.setTitle(RetrofitClient.getContext().getString(R.string.usa_anime));
            itemEu.setRightText(RetrofitClient.getContext().getString(R.string.more));
            itemEu.setMoreLink(mHomeData.getUsaAnimesMoreLink());
            itemEu.setType(4);
            datas.add(itemEu);
            for (int i = 0; i < mHomeData.getUsaAnimes().size(); i++) {
                AnimeItem animeItem = mHomeData.getUsaAnimes().get(i);
                animeItem.setType(1);
                animeItem.setLeft(i % 2 == 0);
                datas.add(animeItem);
            }

            HomeItem item3 = new HomeItem();
            item3.setTitle(RetrofitClient.getContext().getString(R.string.movie_anime));
            item3.setRightText(RetrofitClient.getContext().getString(R.string.more));
            item3.setMoreLink(mHomeData.getMovieAnimesMoreLink());
            item3.setType(4);
            datas.add(item3);
            for (int i = 0; i < mHomeData.getMovieAnimes().size(); i++) {
                AnimeItem animeItem = mHomeData.getMovieAnimes().get(i);
                animeItem.setType(1);
                animeItem.setLeft(i % 2 == 0);
                datas.add(animeItem);
            }
        }
    }

    private void handleRecentlyUpdateData() {
        if (StringUtils.isEmpty(mHomeData.getRecentlyUpdate())) {
            return;
        }
        // Integer division floors the value before Math.ceil receives it; for example, 13 items
        // give 13 / 6 = 2 pages.
        int i = mHomeData.getRecentlyUpdate().size() / LIMIT;
        totalUpdatePage = (int) Math.ceil(i);

        HomeItem item = new HomeItem();
        item.setResId(R.drawable.empty_icon);
        item.setTitle(RetrofitClient.getContext().getString(R.string.recently_update));
        item.setType(0);
        datas.add(item);

        for (int j = 0; j < mHomeData.getRecentlyUpdate().size(); j++) {
            if (j == mHomeData.getRecentlyUpdate().size()) {
                return;
            }
            AnimeItem animeItem = mHomeData.getRecentlyUpdate().get(j);
            animeItem.setLeft(j % 2 == 0);
            animeItem.setType(0);
            datas.add(animeItem);
        }
    }

    /**
     * Adds a type 1 header that has the more text but no more link, followed by type 1 cards, or
     * adds nothing if the list is empty.
     */
    private void handleLatestContributionData() {
        if (StringUtils.isEmpty(mHomeData.getLatestContribution())) {
            return;
        }
        HomeItem item = new HomeItem();
        item.setTitle(RetrofitClient.getContext().getString(R.string.user_contribution));
        item.setRightText(RetrofitClient.getContext().getString(R.string.more));
        item.setType(1);
        datas.add(item);

        for (int i = 0; i < mHomeData.getLatestContribution().size(); i++) {
            AnimeItem animeItem = mHomeData.getLatestContribution().get(i);
            animeItem.setType(1);
            animeItem.setLeft(i % 2 == 0);
            datas.add(animeItem);
        }
    }

    /**
     * Editor picks get a header with no type set and items of type 2, the only place this class
     * uses type 2.
     */
    private void handleEditorRecommendData() {
        if (StringUtils.isEmpty(mHomeData.getEditorRecommend())) {
            return;
        }
        HomeItem item = new HomeItem();
        item.setResId(R.drawable.empty_icon);
        item.setTitle(RetrofitClient.getContext().getString(R.string.editor_recommend));
        datas.add(item);

        for (int i = 0; i < mHomeData.getEditorRecommend().size(); i++) {
            AnimeItem animeItem = mHomeData.getEditorRecommend().get(i);
            animeItem.setType(2);
            animeItem.setLeft(i % 2 == 0);
            datas.add(animeItem);

        }
    }

    /**
     * Runs when the observed lifecycle pauses, so a loading indicator left up by an unfinished
     * request is hidden when the screen is left.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

}
