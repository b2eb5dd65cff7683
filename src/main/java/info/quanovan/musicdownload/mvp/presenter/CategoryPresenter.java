/*
 * Builds a filter query for an anime list and pages the results into AnimeListAdapter. The view
 * sets filters through the setCurrent* methods, setCurrentType first because it clears the other
 * filters and rebinds their option lists, then calls resetPage and loadAnime. Each successful load
 * increments page, so later loadAnime calls fetch the next page. loadAnime first tries AnimeApi's
 * list and falls back to the model, passing the built string, currentType and page. A first page
 * replaces the adapter data and may add a footer TextView; later pages append and drive the
 * adapter's load-more state.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.CategoryContract;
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

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CategoryPresenter extends BasePresenter<CategoryContract.Model, CategoryContract.View> {

    /**
     * Footer view, created once on the first load that qualifies and reused after that; loadAnime
     * removes it before every request so a reload never leaves a stale or duplicate footer.
     */
    TextView textView = null;
    @Inject AnimeListAdapter animeListAdapter;

    /**
     * Subscription of the most recent loadAnime call, kept so the next call can dispose it and
     * stop an older request from writing into the adapter.
     */
    private BaseObserver<PageResult<AnimeItem>> loadObserve = null;

    /**
     * Zero-based index of the next page to request. At 0 the next load replaces the list and uses
     * the full-screen loading indicator, and onNext increments it after each successful page.
     */
    private int page = 0;

    /**
     * Request path or query built by loadAnime from the current filters; it is reset at the start
     * of each call and read later by the fallback lambdas.
     */
    String type = "";

    /**
     * Null means no filter, which the setters produce when the chosen option contains "全部".
     * currentType selects which of three string formats loadAnime builds.
     */
    private String currentType;
    private String currentCategory;
    private String currentArea;
    private String currentYear;
    private String currentMonth;


    @Inject
    public CategoryPresenter(CategoryContract.Model model, CategoryContract.View rootView) {
        super(model, rootView);
    }

    public void loadAnime() {
        // Disposing the previous request first means only the latest filter choice can reach the
        // adapter.
        if (loadObserve != null) {
            if (!loadObserve.isDisposed()) {
                loadObserve.dispose();
            }
        }
        type = "";
        // Builds a query string, for example page 2, region X and 10月 give
        // "/list/?pageindex=2&region=X&season=10".
        if ("默认".equals(currentType)) {
            type += "/list/?pageindex=" + page;
            if (StringUtils.isNotEmpty(currentArea)) {
                type += "&region=" + currentArea;
            }
            if (StringUtils.isNotEmpty(currentCategory)) {
                type += "&label=" + currentCategory;
            }
            if (StringUtils.isNotEmpty(currentYear)) {
                // A year option containing "以前" is sent as year 2000 rather than as its own text.
                if (currentYear.contains("以前")) {
                    type += "&year=2000";
                } else {
                    type += "&year=" + currentYear;
                }
            }
            if (StringUtils.isNotEmpty(currentMonth)) {
                // Only the number is sent, so "10月" becomes "10".
                type += "&season=" + currentMonth.replace("月", "");
            }

        } else if("备用".equals(currentType)) {
            // Example with year 2019, every other filter empty and page 0:
            // "all-2019-all-all-all-time-1-all-#season=all&region=all&label=all&year=2019&page=0&size=20".
            // The path uses page+1 but the query uses page.
            type = "all-";

            if (StringUtils.isEmpty(currentYear)) {
                type += "all-";
            } else {
                type += currentYear + "-";
            }
            type += "all-";

            if (StringUtils.isEmpty(currentCategory)) {
                type += "all-";
            } else {
                type += currentCategory + "-";
            }
            // The path page is one-based, so page 0 yields "time-1".
            type += "all-time-" + (page + 1);

            if (StringUtils.isEmpty(currentArea)) {
                type += "-all-";
            } else {
                type += "-" + currentArea + "-";
            }

            // The optional month segment appears only when a month is set; with no month the path
            // goes straight from the area segment to "#season=".
            if (StringUtils.isNotEmpty(currentMonth)) {
                type += currentMonth.replace("月", "") + "-all";
            }

            type += "#season=";
            if (StringUtils.isEmpty(currentMonth)) {
                type += "all";
            } else {
                type += currentMonth.replace("月", "");
            }

            type += "&region=";
            if (StringUtils.isEmpty(currentArea)) {
                type += "all";
            } else {
                type += currentArea;
            }

            type += "&label=";
            if (StringUtils.isEmpty(currentCategory)) {
                type += "all";
            } else {
                type += currentCategory;
            }

            type += "&year=";
            if (StringUtils.isEmpty(currentYear)) {
                type += "all";
            } else {
                type += currentYear.replace("月", "");
            }

            type += "&page=" + page + "&size=20";


        } else {

            // Any other type builds a path: area 日本, category X and year 2019 give
            // "/vod/show/id/6/class/X/year/2019". The month filter is ignored here, and the page
            // travels only as the third getAnimes argument.
            type = "/vod/show";

            if (StringUtils.isNotEmpty(currentArea)) {
                // Only these four area names map to an id; any other area adds no segment.
                if (currentArea.equals("日本")) {
                    type += "/id/6";
                } else if (currentArea.equals("国产")) {
                    type += "/id/7";
                } else if (currentArea.equals("欧美")) {
                    type += "/id/8";
                } else if (currentArea.equals("动漫电影")) {
                    type += "/id/2";
                }
            }

            if (StringUtils.isNotEmpty(currentCategory)) {
                type += "/class/" + currentCategory;
            }

            if (StringUtils.isNotEmpty(currentYear)) {
                // A year containing "以前" becomes the range segment "2000-1980".
                if (currentYear.contains("以前")) {
                    type += "/year/2000-1980";
                } else {
                    type += "/year/" + currentYear;
                }

            }

        }

        if (textView != null) {
            animeListAdapter.removeFooterView(textView);
        }

        // Only the first page shows the full loading indicator; later pages rely on the adapter's
        // load-more state.
        if (page == 0) {
            mRootView.showLoading();
        }
        // Falls back to the model when the remote list is empty or the request fails
        loadObserve = RetrofitClient.getInstance()
                .obtainRetrofitService(AnimeApi.class)
                .getAnimeList()
                .timeout(2, TimeUnit.SECONDS)
                .flatMap(r -> {
                                 // A non-empty remote list is shown as one final page with hasMore
                                 // false, so load-more ends after it, while an empty one falls
                                 // through to the model with the string built above. The 2-second
                                 // timeout turns a slow remote call into an error, and
                                 // onErrorResumeNext then queries the model instead, so that error
                                 // never reaches onError.
                                 if (StringUtils.isEmpty(r)) {
                                     return mModel.getAnimes(currentType, type, page);
                                  } else {
                                     PageResult<AnimeItem> objectPageResult = new PageResult<>();
                                     objectPageResult.setHasMore(false);
                                     objectPageResult.setResults(r);
                                     return Observable.just(objectPageResult);
                                  }

                })
                .onErrorResumeNext(throwable -> { return mModel.getAnimes(currentType, type, page); })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<PageResult<AnimeItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The view can be detached while the request runs; returning early avoids
                        // touching it.
                        if (mRootView == null) return;
                        // page is not incremented on failure, so a retry asks for the same page.
                        if (page == 0) {
                            mRootView.hideLoading();
                        } else {
                            animeListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(PageResult<AnimeItem> result) {
                        if (mRootView == null) return;
                        if (page == 0) {
                            mRootView.hideLoading();
                            // setNewData replaces whatever the adapter held, so rows from an
                            // earlier filter are gone even when this page is empty.
                            animeListAdapter.setNewData(result.getResults());
                            if (StringUtils.isEmpty(result.getResults())) {
                                ToastUtils.showShort("什么都没有, 换个分类看看吧!");
                            }
                            if (!result.hasMore()) {
                                animeListAdapter.loadMoreEnd();
                            }
                            // The footer is added only when the first page holds exactly 39 rows
                            // and the adapter has no footer yet; its text depends on whether the
                            // category is "后宫".
                            if (result.getResults().size() == 39 && animeListAdapter.getFooterLayoutCount() == 0) {
                                if (textView == null) {
                                    textView = new TextView(mRootView.getActivity());
                                    textView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                                    textView.setText("后宫".equals(currentCategory) ? "点击查看剩余300+后宫动漫" : ("点击查看剩余300+无修动漫"));
                                    textView.setTextColor(ColorUtils.getColor(R.color.text_hint));
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setPadding(0, DensityUtils.dpToPx(10.0F), 0, DensityUtils.dpToPx(10.0F));
                                    // Tapping shows one of two toasts, chosen by whether the
                                    // category contains "无修", then calls LinkUtils.openVip with
                                    // the view's context.
                                    textView.setOnClickListener(view -> {
                                        if (currentCategory != null && currentCategory.contains("无修")) {
                                            ToastUtils.showLong("抱歉, 该功能暂为永久会员专属, 请激活永久会员后使用!");
                                        } else {
                                            ToastUtils.showLong("抱歉, 该功能暂为会员功能, 请激活后使用!");
                                        }
                                        LinkUtils.openVip(view.getContext());
                                    });
                                } else {
                                    // A reused footer only has its text refreshed, since the
                                    // category may have changed since it was built.
                                    textView.setText("后宫".equals(currentCategory) ? "点击查看剩余300+后宫动漫" : ("点击查看剩余300+无修动漫"));
                                }
                                animeListAdapter.addFooterView(textView);
                            }
                        } else {
                            // Later pages append, and hasMore decides whether the adapter keeps
                            // offering load-more or shows its end state.
                            animeListAdapter.addData(result.getResults());
                            if (result.hasMore()) {
                                animeListAdapter.loadMoreComplete();
                            } else {
                                animeListAdapter.loadMoreEnd();
                            }
                        }
                        mRootView.hideLoading();
                        // Incremented only on success and after the page is shown, so the next
                        // loadAnime requests the following page.
                        page++;
                    }
                });

    }

    public void loadCategory() {
        // Asks the model for the type options and hands them to the view.
        mRootView.bindType(mModel.getType());
    }

    public void resetPage() {
        // Call this before loadAnime whenever filters change; otherwise the request uses the next
        // page index and its results are appended instead of replacing the list.
        page = 0;
    }

    public void setCurrentCategory(String currentCategory) {
        this.currentCategory = currentCategory.contains("全部") ? null : currentCategory;
    }

    public void setCurrentArea(String currentArea) {
        this.currentArea = currentArea.contains("全部") ? null : currentArea;
    }

    public void setCurrentType(String currentType) {
        // Every other filter is cleared, so no value from the previous type is carried into the
        // next request, and the view then rebinds the four option lists for the new type.
        this.currentType = currentType;
        currentCategory = null;
        currentArea = null;
        currentYear = null;
        currentMonth = null;
        mRootView.bindCategory(mModel.getCategory(currentType));
        mRootView.bindAreaCategory(mModel.getAreaCategory(this.currentType));
        mRootView.bindYear(mModel.getYearCategory(this.currentType));
        mRootView.bindMonth(mModel.getMonthCategory(this.currentType));
    }

    public void setCurrentYear(String currentYear) {
        if (currentYear.contains("全部")) {
            currentYear = null;
        } else if (currentYear.length() <= 2) {
            currentYear = "20" +currentYear;
        }
        this.currentYear = currentYear;
    }

    public void setCurrentMonth(String currentMonth) {
        this.currentMonth = currentMonth.contains("全部") ? null : currentMonth;
    }
}
