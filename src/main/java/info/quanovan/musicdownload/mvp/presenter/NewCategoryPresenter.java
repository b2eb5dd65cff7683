/*
 * Drives a paged, filterable anime list for a fragment view. The four filter setters store type,
 * category, area and year, and choosing a type clears the other three and binds fresh option lists
 * from the model. loadAnime first asks a remote types endpoint for a list: if that list is
 * non-empty it is shown as one final page, otherwise (or on error) the model is queried with the
 * current filters and page. Each result fills the injected adapter, and page counts successful
 * loads, so resetPage must come before a reload from the top.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.NewCategoryContract;
import info.quanovan.musicdownload.mvp.model.api.service.AnimeApi;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class NewCategoryPresenter extends BasePresenter<NewCategoryContract.Model, NewCategoryContract.View> {

    /**
     * The shared list adapter; this presenter replaces or appends its data, drives its load-more
     * state and adds or removes its footer.
     */
    @Inject
    AnimeListAdapter animeListAdapter;
    /**
     * Kept so a new loadAnime call can cancel a request still in flight.
     */
    private BaseObserver<PageResult<AnimeItem>> loadObserve = null;
    /**
     * Zero-based index of the next page to fetch; 0 means the full loading indicator is shown and
     * the adapter data is replaced, not appended.
     */
    private int page = 0;
    private String currentType;
    private String currentCategory;
    private String currentArea;
    private String currentYear;

    @Inject
    public NewCategoryPresenter(NewCategoryContract.Model model, NewCategoryContract.View rootView) {
        super(model, rootView);
    }

    public void loadAnime() {
        // Cancelling the previous request stops a late response from appending stale rows or
        // advancing page twice.
        if (loadObserve != null && !loadObserve.isDisposed()) {
            loadObserve.dispose();
        }
        if (page == 0) {
            mRootView.showLoading();
        }
        // The footer is removed before every load and put back only by the first-page branch below
        // when its conditions still hold.
        if (textView != null) {
            animeListAdapter.removeFooterView(textView);
        }
        loadObserve = RetrofitClient.getInstance().obtainRetrofitService(AnimeApi.class)
                .getTypes()
                .flatMap(animeItems -> {
                    // An empty list falls through to the filtered model query; a non-empty one is
                    // wrapped as a page with hasMore false, so load-more ends after it.
                    if (StringUtils.isEmpty(animeItems)) {
                        return mModel.getAnimes(currentType, currentCategory, currentYear, currentArea, page);
                    } else {
                        PageResult<AnimeItem> result = new PageResult<>();
                        result.setHasMore(false);
                        result.setResults(animeItems);
                        return Observable.just(result);
                    }
                })
                .onErrorResumeNext(throwable -> { return mModel.getAnimes(currentType, currentCategory, currentYear, currentArea, page); })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<PageResult<AnimeItem>>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mRootView == null) return;
                        // On the first page only the spinner is hidden; on later pages the adapter
                        // is told the load failed so the user can retry, and page stays unchanged
                        // so the retry asks for the same page.
                        if (page == 0) {
                            mRootView.hideLoading();
                        } else {
                            animeListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(PageResult<AnimeItem> animeItemPageResult) {
                        if (mRootView == null) return;
                        if (page == 0) { // 第一页
                            mRootView.hideLoading();
                            // The first page replaces whatever the adapter held from earlier
                            // filters.
                            animeListAdapter.setNewData(animeItemPageResult.getResults());
                            if (StringUtils.isEmpty(animeItemPageResult.getResults())) {
                                ToastUtils.showShort("什么都没有, 换个分类看看吧!");
                            }
                            if (!animeItemPageResult.hasMore()) {
                                animeListAdapter.loadMoreEnd();
                            }

                            // The footer is added only when a first page holds exactly 39 items
                            // and the adapter has no footer yet; 38 or 40 items show none.
                            if (animeItemPageResult.getResults().size() == 39 && animeListAdapter.getFooterLayoutCount() == 0) {
                                // The footer view is built once and reused; later passes only
                                // refresh its text for the current category.
                                if (textView == null) {
                                    textView = new TextView(mRootView.getActivity());
                                    textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    // currentCategory may still be null here and in the click
                                    // handler, for example right after a type is chosen.
                                    textView.setText("后宫".equals(currentCategory) ? "点击查看剩余300+后宫动漫" : "点击查看剩余300+无修动漫");
                                    textView.setTextColor(ColorUtils.getColor(R.color.text_hint));
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setPadding(0, DensityUtils.dp2px(10.0F), 0, DensityUtils.dp2px(10.0F));
                                    textView.setOnClickListener(v -> {
                                        // The null check matters because selecting a type sets
                                        // currentCategory to null; either message is followed by
                                        // opening the VIP page.
                                        if (currentCategory != null && currentCategory.contains("无修")) {
                                            ToastUtils.showLong("抱歉, 该功能暂为永久会员专属, 请激活永久会员后使用!");
                                        } else {
                                            ToastUtils.showLong("抱歉, 该功能暂为会员功能, 请激活后使用!");
                                        }
                                        LinkUtils.openVipPage(v.getContext());
                                    });
                                } else {
                                    textView.setText("后宫".equals(currentCategory) ? "点击查看剩余300+后宫动漫" : "点击查看剩余300+无修动漫");
                                }
                                animeListAdapter.addFooterView(textView);
                            }
                        } else {
                            animeListAdapter.addData(animeItemPageResult.getResults());
                            if (animeItemPageResult.hasMore()) {
                                animeListAdapter.loadMoreComplete();
                            } else {
                                animeListAdapter.loadMoreEnd();
                            }
                        }
                        // Called for every page, so a later-page load also clears any loading
                        // state.
                        mRootView.hideLoading();
                        // Advanced only after a successful load; an error leaves page unchanged.
                        page++;
                    }
                });
    }

    private TextView textView;

    public void loadCategory() {
        // Fetches the type options from the model and hands them to the view.
        mRootView.bindType(mModel.getType());
    }

    public void resetPage() {
        // Without this, the next loadAnime appends the following page to the current list.
        page = 0;
    }

    /**
     * Clearing the dependent filters before binding means their option lists always match the new
     * type and no stale category, area or year reaches the next query.
     */
    public void setCurrentType(String currentType) {
        this.currentType = currentType;
        setCurrentCategory(null);
        setCurrentArea(null);
        setCurrentYear(null);
        mRootView.bindCategory(mModel.getCategory(this.currentType));
        mRootView.bindAreaCategory(mModel.getAreaCategory(this.currentType));
        mRootView.bindYear(mModel.getYearCategory(this.currentType));
    }

    public void setCurrentCategory(String currentCategory) {
        this.currentCategory = currentCategory;
    }

    public void setCurrentArea(String currentArea) {
        this.currentArea = currentArea;
    }

    public void setCurrentYear(String currentYear) {
        this.currentYear = currentYear;
    }
}
