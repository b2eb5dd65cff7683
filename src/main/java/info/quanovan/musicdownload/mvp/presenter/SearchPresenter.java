/*
 * Drives a search screen: loadData asks the model for a first result under the current rule,
 * keywords and page, and either shows that result itself or, when it carries links, hands them to
 * test, which sends one request per link and merges the pages into two adapters. loadMore builds
 * the next page's URL from searchAdapter's last result. search, search2 and refresh reset page to
 * 0 and start over. The fields page, keywords, resultList, requestFinishCount and searchSerial
 * carry state between these calls, and searchRule holds whatever setSearchRule last stored (null
 * before that). Adding or deleting rules and the bdyun lookup are separate requests that only
 * drive loading indicators, toasts and the view.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.valberex.dddm.R;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.SearchContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.adapter.SearchAdapter;
import info.quanovan.musicdownload.ui.adapter.SearchResourceAdapter;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

import chineseconverter.core.impl.ChineseConverter;

public class SearchPresenter extends BasePresenter<SearchContract.Model, SearchContract.View> {

    List<SearchItem> data;
    @Inject
    SearchAdapter searchAdapter;
    @Inject
    SearchResourceAdapter searchResourceAdapter;

    private ChineseConverter jChineseConvertor;

    /**
     * The last keywords sent; search compares new keys against it to skip repeats, and every
     * request of one fan-out reuses it.
     */
    private String keywords;
    /**
     * Page index passed to the model; search, search2 and refresh reset it to 0.
     */
    private int page = 0;

    private SearchRule searchRule;

    /**
     * Non-empty pages of the current fan-out in arrival order; the entry at index 0 is the one
     * copied into searchAdapter.
     */
    List<PageResult<SearchItem>> resultList = new ArrayList<>();

    /**
     * Requests of the current fan-out that have emitted or failed; once it reaches the link count,
     * loading is hidden.
     */
    int requestFinishCount = 0;

    /**
     * Bumped at the start of each fan-out. Requests of an older fan-out no longer touch the lists.
     */
    private int searchSerial = 0;

    @Inject
    public SearchPresenter(SearchContract.Model model, SearchContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Builds one request per link, runs each on the io scheduler and handles results on the main
     * thread. With several links both adapters are cleared first and the first non-empty page to
     * arrive fills searchAdapter. With one link the page either replaces the adapter's data (page
     * 0) or is appended to it.
     */
    private void test(List<String> links) {
        List<Observable<PageResult<SearchItem>>> observableList = new ArrayList<>();
        for (String link : links) {
            // page is read here, before any response arrives, so every link in one fan-out asks
            // for the same page.
            Observable<PageResult<SearchItem>> observable = mModel.searchByLink(link, keywords, page);
            observableList.add(observable);
        }
        mRootView.controlRecyclerView(observableList.size());
        boolean isMultiple = observableList.size() > 1;
        requestFinishCount = 0;
        // Example: this fan-out captures 1; a later search raises searchSerial to 2, so late
        // responses carrying 1 return early and leave the lists alone.
        final int serial = ++searchSerial;
        // Only the multi-link path clears here; a single link keeps the old data because page 0
        // replaces it through setNewData and later pages append.
        if (isMultiple) {
            resultList.clear();
            searchResourceAdapter.setNewData(null);
            searchAdapter.setNewData(null);
        }
        for (Observable<PageResult<SearchItem>> observable : observableList) {
            observable.subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<PageResult<SearchItem>>() {

                        @Override
                        public void onNext(PageResult<SearchItem> searchResult) {
                            if (mRootView == null || serial != searchSerial) {
                                return;
                            }
                            // Empty pages are not stored, yet they still count toward completion
                            // below.
                            if (StringUtils.isNotEmpty(searchResult.getResults())) {
                                resultList.add(searchResult);
                                searchResourceAdapter.addData(searchResult);
                            }
                            requestFinishCount++;

                            if (isMultiple) {
                                // This branch runs only while searchAdapter is empty, so at most
                                // the first stored page is copied into it; later pages go only to
                                // searchResourceAdapter.
                                if (StringUtils.isEmpty(searchAdapter.getData()) && StringUtils.isNotEmpty(resultList)) {
                                    searchResourceAdapter.addResult(resultList.get(0));
                                    searchAdapter.addResult(resultList.get(0));
                                    if (resultList.get(0).hasMore()) {
                                        searchAdapter.loadMoreComplete();
                                    } else {
                                        searchAdapter.loadMoreEnd();
                                    }
                                }
                            } else {
                                // Page 0 replaces the list even when the page is empty; load-more
                                // is closed only when the result reports no more pages.
                                if (page == 0) {
                                    searchAdapter.setNewData(searchResult.getResults());
                                    if (!searchResult.hasMore()) {
                                        searchAdapter.loadMoreEnd();
                                    }
                                } else {
                                    if (StringUtils.isNotEmpty(searchResult.getResults())) {
                                        searchAdapter.addData(searchResult.getResults());
                                    }
                                    if (searchResult.hasMore()) {
                                        searchAdapter.loadMoreComplete();
                                    } else {
                                        searchAdapter.loadMoreEnd();
                                    }
                                }
                            }
                            // Raised once per response, not once per fan-out: after a three-link
                            // search that returned three pages, page is 3.
                            page++;
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            if (mRootView == null || serial != searchSerial) {
                                return;
                            }
                            // The count is raised in onNext, not here. With two links, the first
                            // onComplete sees 1 < 2 and waits; the second sees 2 >= 2, hides
                            // loading and shows the empty-result toast if searchAdapter is still
                            // empty.
                            if (requestFinishCount >= observableList.size()) {
                                mRootView.hideLoading();
                                if (StringUtils.isEmpty(searchAdapter.getData())) {
                                    ToastUtils.show("什么都没有, 减少几个字再搜索看看吧!");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network-type failures are only logged; other errors also toast their
                            // message unless it is empty or contains the substring onnect.
                            if (e instanceof HttpException ||
                                    e instanceof UnknownHostException ||
                                    e instanceof SSLHandshakeException ||
                                    e instanceof SocketTimeoutException || e instanceof TimeoutException) {
                                e.printStackTrace();
                            } else {
                                e.printStackTrace();
                                if (StringUtils.isNotEmpty(e.getMessage()) && !e.getMessage().contains("onnect"))
                                    ToastUtils.show(e.getMessage());
                            }
                            // Logging and the toast above happen before this check; only counting
                            // and loading state are skipped for an older fan-out.
                            if (mRootView == null || serial != searchSerial) {
                                return;
                            }
                            // A failed request counts as finished, so one failing source doesn't
                            // keep loading visible after the others are done.
                            requestFinishCount++;
                            if (requestFinishCount >= observableList.size()) {
                                mRootView.hideLoading();
                                if (StringUtils.isEmpty(searchAdapter.getData())) {
                                    ToastUtils.show("什么都没有, 减少几个字再搜索看看吧!");
                                }
                            }
                        }
                    });

        }
    }


    /**
     * Sends the rule type through the RuleApi service with loading shown until a response. On
     * failure the toast appears only when BaseObserver passes errorCode 0.
     */
    public void addSearchRules(String type) {
        if (mRootView == null) {
            return;
        }
        mRootView.showLoading();
        RetrofitClient.getInstance().obtainRetrofitService(AnimeApi.RuleApi.class)
                .addRule(type)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        ToastUtils.showSuccess("添加成功!");
                    }

                    @Override
                    public void onError(Throwable t, int errorCode) {
                        super.onError(t, errorCode);
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (errorCode == 0) {
                            ToastUtils.show("添加失败, 请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Same flow as addSearchRules, but on success it calls refresh, which sets page to 0 and
     * reruns loadData under the current rule and keywords.
     */
    public void deleteSearchRules(String type) {
        if (mRootView == null) {
            return;
        }
        mRootView.showLoading();
        RetrofitClient.getInstance().obtainRetrofitService(AnimeApi.RuleApi.class)
                .deleteRule(type)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        ToastUtils.showSuccess("已移除!");
                        refresh();
                    }

                    @Override
                    public void onError(Throwable t, int errorCode) {
                        super.onError(t, errorCode);
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (errorCode == 0) {
                            ToastUtils.show("移除失败, 请稍后重试!");
                        }
                    }
                });
    }



    /**
     * Fetches an AnimeDetail for the given bdyun value and passes it to the view through
     * bdyunData, with a loading dialog instead of the list's loading state. It is bound with
     * bindToLifecycle rather than until the fragment is destroyed.
     */
    public void getBdYun(String bdyun, boolean hasPassword) {
        mRootView.showLoaddingDialog();
        mModel.getBdyun(bdyun, hasPassword)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AnimeDetail>() {
                    @Override
                    public void onNext(AnimeDetail detail) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoaddingDialog();
                        mRootView.bdyunData(detail);
                    }

                    @Override
                    public void onError(Throwable t, int errorCode) {
                        super.onError(t, errorCode);
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoaddingDialog();
                        if (errorCode == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Annotated for ON_PAUSE, so once a lifecycle observes this presenter it hides loading
     * whenever the owner pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

    /**
     * Only the first result's status decides the path. An empty result list hides loading and
     * shows a toast.
     */
    public void loadData() {
        if (mRootView == null) {
            return;
        }
        // One request under the current rule returns a list whose first item decides what happens
        // next.
        mModel.search(searchRule, keywords, page)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PageResult<SearchItem>>() {
                    // A failure only hides loading; BaseObserver's own handling runs first.
                    @Override
                    public void onError(Throwable t) {

                        super.onError(t);
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onNext(PageResult<SearchItem> result) {
                        if (mRootView == null) {
                            return;
                        }
                        if (StringUtils.isNotEmpty(result.getResults())) {
                            SearchItem searchResult = result.getResults().get(0);
                            // SUCCESS with links hands off to test; loading stays visible until
                            // test's requests finish.
                            if ("SUCCESS".equals(searchResult.getStatus())) {
                                if (StringUtils.isEmpty(searchResult.getLinks())) {
                                    mRootView.hideLoading();
                                    // With no links, a MINE rule shows a single list with the
                                    // add-search empty view; any other rule gets an error toast.
                                    if ("MINE".equals(searchRule.getType())) {
                                        mRootView.controlRecyclerView(1);
                                        searchAdapter.setEmptyView(R.layout.view_add_search);
                                    } else {
                                        ToastUtils.show("搜索源错误!");
                                    }
                                } else {
                                    test(searchResult.getLinks());
                                }
                            } else {
                                // Any other status shows the returned items as one final page with
                                // load-more ended.
                                mRootView.hideLoading();
                                mRootView.controlRecyclerView(1);
                                searchAdapter.setNewData(result.getResults());
                                searchAdapter.loadMoreEnd();
                            }
                        } else {
                            mRootView.hideLoading();
                            ToastUtils.show("什么都没有, 减少几个字再搜索看看吧!");
                        }
                    }

                });
    }


    /**
     * With no last result yet this falls back to loadData. Otherwise the next URL is derived from
     * the last result's request link and page.
     */
    public void loadMore() {
        if (searchAdapter.getLastResult() == null) {
            loadData();
            return;
        }
        // Bump the last occurrence of the page number in the link by working on the reversed string
        String nextPage = searchAdapter.getLastResult().getRequestLink();
        // The link is searched for getPage()+1 and that text is replaced with getPage()+2.
        // Reversing the link and both numbers turns replaceFirst into a replace of the last match.
        // Example: link list/2?p=12 with getPage() 11 reverses to 21=p?2/tsil; the first 21
        // becomes 31, and reversing back gives list/2?p=13.
        nextPage = TextUtils.getReverse(nextPage, 0, nextPage.length()).toString()
                .replaceFirst(new StringBuilder(String.valueOf(searchAdapter.getLastResult().getPage() + 1)).reverse().toString(), new StringBuilder(String.valueOf(searchAdapter.getLastResult().getPage() + 2)).reverse().toString());
        nextPage = TextUtils.getReverse(nextPage, 0, nextPage.length()).toString();
        // The model gets getPage()+1 as the page index, matching the number just written into the
        // link.
        mModel.searchByLink(nextPage, keywords, searchAdapter.getLastResult().getPage() + 1)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PageResult<SearchItem>>() {

                    // A failure marks the load-more footer as failed.
                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        super.onError(t);
                        searchAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(PageResult<SearchItem> searchResult) {
                        if (mRootView == null) {
                            return;
                        }
                        if (StringUtils.isNotEmpty(searchResult.getResults())) {
                            // This path appends to searchAdapter only; searchResourceAdapter is
                            // not updated.
                            searchAdapter.addResult(searchResult);
                        }
                        if (searchResult.hasMore()) {
                            searchAdapter.loadMoreComplete();
                        } else {
                            searchAdapter.loadMoreEnd();
                        }
                    }
                });
    }

    /**
     * Reruns the first page with the same keywords and rule; unlike search it doesn't show loading
     * or check for a repeated key.
     */
    public void refresh() {
        page = 0;
        loadData();
    }

    /**
     * Ignores an empty key and a key equal to the stored keywords. The check compares the raw key
     * with keywords, which holds the converted form.
     */
    public void search(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (StringUtils.isNotEmpty(keywords) && keywords.equals(key)) {
            return;
        }
        // This one exact key is replaced by a shorter one before searching.
        if ("石纪元".equals(key)) {
            key = "石";
        }
        mRootView.showLoading();
        keywords = toSimplified(key);
        page = 0;
        loadData();
    }

    /**
     * Same as search but without the repeat check or conversion, so the key is stored as given.
     */
    public void search2(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if ("石纪元".equals(key)) {
            key = "石";
        }
        mRootView.showLoading();
        keywords = key;
        page = 0;
        loadData();
    }

    /**
     * Creates the converter on first use. On any exception the key comes back as passed in, and if
     * the converter is still null, the next call tries again to create it.
     */
    public String toSimplified(String key) {
        try {
            if (jChineseConvertor == null) {
                jChineseConvertor = ChineseConverter.get();
            }

            key = jChineseConvertor.toSimplified(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * loadData reads the stored rule on the next search or refresh.
     */
    public void setSearchRule(SearchRule searchRule) {
        this.searchRule = searchRule;
    }

}
