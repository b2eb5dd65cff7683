/*
 * Shows one search source's results in a list, optionally beside a second list of result pages per
 * source, and routes taps on a result to a matching handler. The rule and search key travel
 * through the fragment arguments set in newInstance. initData wires the adapters, load-more and
 * pull-to-refresh to the presenter, and fetchData starts the search when the lazy fragment first
 * loads. The contract's view methods toggle the refresh spinner, the loading dialog, the side list
 * and the cloud-drive detail dialog. A tap stores the item in tempItem and tempClickPosition,
 * which lazily built, reused dialogs and async callbacks read later.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.di.module.FragmentModule;
import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.injection.component.DaggerFragmentInjector;
import info.quanovan.musicdownload.mvp.contract.SearchContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.MagnetService;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.presenter.SearchPresenter;
import info.quanovan.musicdownload.ui.activity.ActorListActivity;
import info.quanovan.musicdownload.ui.activity.SearchActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.activity.web.WebActivity;
import info.quanovan.musicdownload.ui.adapter.SearchAdapter;
import info.quanovan.musicdownload.ui.adapter.SearchResourceAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.ad.PayHelper;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class SearchFragment extends LazyFragment<SearchPresenter> implements SearchContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.rv_resource)
    RecyclerView rv_resource;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @Inject
    SearchAdapter searchAdapter;

    @Inject
    SearchResourceAdapter searchResourceAdapter;

    /**
     * Inflated only when the rule asks for a search header; otherwise it stays null.
     */
    View headerView;
    /**
     * Read from the "rule" argument in initData; the long-click dialog uses its type to choose
     * between add and remove wording.
     */
    SearchRule searchRule;
    UserInfo userInfo;
    /**
     * The search term; changeKey or forceUpdate(String) can set it before fetchData, which only
     * falls back to the argument when it is empty.
     */
    String key;
    /**
     * The result most recently tapped. The reused dialogs and async callbacks read this field at
     * the moment they fire, not a value captured when they were built.
     */
    SearchItem tempItem;
    /**
     * Each dialog below is built on first use and then reused; only its content is refreshed per
     * call.
     */
    MaterialDialog operateSelectDialog = null;
    MaterialDialog bdyunDialog = null;
    MaterialDialog bdyunDownloadDialog = null;
    MaterialDialog bdyHintDialog = null;
    MaterialDialog aliHintDialog = null;
    MaterialDialog addMineDialog = null;
    /**
     * A single loading dialog shared by the result taps, the reward flows and showLoaddingDialog.
     * It is hidden between uses and dismissed in onDestroy.
     */
    LoadingDialog loadingDialog = null;
    int tempClickPosition = 0;

    /**
     * Cleared whenever forceUpdate(String) starts a search for a new key.
     */
    boolean isOpenBdy = false;
    boolean isOpenAli = false;
    /**
     * Set to false just before each reward-video flow starts.
     */
    boolean isReward = false;
    private PageResult tempResultItem;
    private AnimeDetail tempDetail;

    /**
     * Requests the link through the comment API on an IO thread and receives the result on the
     * main thread. The caller opens the page right after this call without waiting for the
     * response.
     */
    private void getYunPanData(String link) {
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .fetchYunPan(link)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Stores the rule under "rule" and the key under "key". initData and fetchData read both back
     * by these exact names, so the keys must stay in sync.
     */
    public static SearchFragment newInstance(SearchRule searchRule, String key) {
        SearchFragment fg = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("rule", searchRule);
        bundle.putString("key", key);
        fg.setArguments(bundle);
        return fg;
    }

    /**
     * Built once. Donate opens the membership page, and the video button resets isReward and
     * starts the reward flow with the shared loading dialog. The dialog cannot be dismissed by
     * tapping outside, so one of its three buttons must be chosen.
     */
    private void showAliHintDialog() {
        if (aliHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("提示");
            builder.content("阿里云浏览功能目前为会员专属，您可以捐赠解锁会员后使用。也可以点击下方按钮观看视频后打开");
            builder.positiveText("捐赠");
            builder.neutralText("观看视频");
            builder.negativeText("取消");
            builder.onPositive((dialog, which) -> {
                LinkUtils.openVipPage(getContext());
            });
            builder.cancelable(false);
            builder.onNeutral((dialog, which) -> {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                }
                isReward = false;
                PayHelper.startPay(getActivity(), "YOUR_REWARD_AD_ID", loadingDialog, new AliRewardCallback(SearchFragment.this));
            });
            aliHintDialog = builder.build();
        }
        aliHintDialog.show();
    }

    /**
     * Mirrors showAliHintDialog with different text and a different reward callback; it has its
     * own cached dialog instance.
     */
    private void showBdyHintDialog() {
        if (bdyHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("提示");
            builder.content("网盘下载功能目前为会员专属，您可以捐赠解锁会员后使用。也可以点击下方按钮观看视频后打开");
            builder.positiveText("捐赠");
            builder.neutralText("观看视频");
            builder.negativeText("取消");
            builder.onPositive((dialog, which) -> {
                LinkUtils.openVipPage(getContext());
            });
            builder.cancelable(false);
            builder.onNeutral((dialog, which) -> {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                }
                isReward = false;
                PayHelper.startPay(getActivity(), "YOUR_REWARD_AD_ID", loadingDialog, new BdyRewardCallback(SearchFragment.this));
            });
            bdyHintDialog = builder.build();
        }
        bdyHintDialog.show();
    }

    /**
     * The item callback reads tempItem when an option is picked. That is why the one cached dialog
     * stays correct for later taps. Option 0 hands the link to an external app, and option 1
     * copies it and shows a toast.
     */
    final void showMagneticDialog() {
        if (operateSelectDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.items("第三方应用下载", "复制磁力链接");
            builder.itemsCallback((dialog, itemView, position, text) -> {
                switch (position) {
                    case 0:
                        LinkUtils.openLink(tempItem.getLink(), "请先安装磁力下载应用");
                        break;
                    case 1:
                        LinkUtils.copyText(tempItem.getLink());
                        ToastUtils.showShort("链接已复制");
                        break;
                }
            });
            operateSelectDialog = builder.build();
        }
        operateSelectDialog.show();
    }

    /**
     * Stores the detail in tempDetail so the cached dialog's button lambdas act on the latest
     * detail. An empty download URL ends here with an error toast. A link that starts with either
     * pan host copies the password and opens the download URL in WebActivity. Anything else shows
     * the dialog titled with the detail.
     */
    @Override
    public void bdyunData(AnimeDetail animeDetail) {
        tempDetail = animeDetail;
        if (StringUtils.isEmpty(tempDetail.getDownloadUrl())) {
            ToastUtils.showError("抱歉, 当前动漫还未上传到百度云或已被删除");
            return;
        }
        if (tempDetail.getLink().startsWith(Api.BAIDU_PAN_HOST)||tempDetail.getLink().startsWith(Api.BAIDU_PAN_URL_ALT)) {
            ToastUtils.showLong("提取码: " + tempDetail.getDownloadPassword() + " 已复制");
            LinkUtils.copyText(tempDetail.getDownloadPassword());
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", tempDetail.getDownloadUrl());
            intent.putExtra("title", tempDetail.getTitle());
            startActivity(intent);
            return;
        }

        if (bdyunDownloadDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("百度云下载");
            builder.positiveText("下载");
            builder.onPositive((dialog, which) -> {
                ToastUtils.showLong("提取码已复制");
                LinkUtils.copyText(tempDetail.getDownloadPassword());
                LinkUtils.openLink(tempDetail.getDownloadUrl(), "打开失败, 请复制链接到浏览器打开");
            });
            builder.negativeText("复制链接");
            builder.onNegative((dialog12, which) -> {
                ToastUtils.showLong("链接已复制, 请到浏览器打开");
                LinkUtils.copyText(tempDetail.getDownloadUrl());
            });
            bdyunDownloadDialog = builder.build();
        }
        // The content is set on every call because the dialog is built only once.
        bdyunDownloadDialog.setContent(tempDetail.getTitle());
        bdyunDownloadDialog.show();

    }

    /**
     * Only stores the key; nothing is searched until fetchData or a forceUpdate runs.
     */
    public void changeKey(String pKey) {
        key = pKey;
    }

    /**
     * With zero or one result page, the side list is hidden and the main list gets full width.
     * With more pages, the side list is shown and the main list width is set to 0 so that both
     * share the row.
     */
    @Override
    public void controlRecyclerView(int size) {
        if (size <= 1) {
            rv_resource.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(lp);
        } else {
            rv_resource.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.width = 0;
            recyclerView.setLayoutParams(lp);

            // These steps run again on every call where size is above 1, so the adapter and
            // listeners are simply replaced, not stacked.
            rv_resource.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_resource.setAdapter(searchResourceAdapter);
            // Tapping a page swaps the main list to that page's results and marks it as current in
            // the side list. Load-more is then reset: it completes when the page has more, and
            // ends otherwise.
            searchResourceAdapter.setOnItemClickListener((adapter, view, position) -> {
                PageResult<SearchItem> pageResult = searchResourceAdapter.getItem(position);
                if (pageResult == null) return;
                recyclerView.scrollToPosition(0);
                searchAdapter.setPageResult(pageResult);
                searchResourceAdapter.setPageResult(pageResult);
                searchResourceAdapter.notifyDataSetChanged();
                if (pageResult.hasMore()) {
                    searchAdapter.loadMoreComplete();
                } else {
                    searchAdapter.loadMoreEnd();
                }
            });
            // The dialog is built once and its positive lambda reads tempResultItem, not the local
            // pageResult. This way it acts on the page long-pressed last. Returning false leaves
            // the long press unconsumed.
            searchResourceAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                PageResult pageResult = (PageResult) searchResourceAdapter.getItem(position);
                if (pageResult == null) return false;
                tempResultItem = pageResult;
                // The button label is fixed when the dialog is built, using the rule type at that
                // moment. The content text is refreshed on every long press.
                if (addMineDialog == null) {
                    addMineDialog = new MaterialDialog.Builder(getContext())
                            .positiveText(searchRule.getType().equals("MINE") ? "移除" : "添加")
                            .onPositive((dialog, which) -> {
                                // Adding or removing a source needs a login; otherwise only a tip
                                // is shown.
                                if (!UserManager.isLogin()) {
                                    ToastUtils.showTip("请先登录!");
                                    return;
                                }

                                if (searchRule.getType().equals("MINE")) {
                                    mPresenter.deleteSearchRules(tempResultItem.getDomain());
                                } else {
                                    mPresenter.addSearchRules(tempResultItem.getDomain());
                                }
                            })
                            .neutralText("取消")
                            .build();
                }

                if (searchRule.getType().equals("MINE")) {
                    addMineDialog.setContent("是否要将【" + LinkTextUtils.formatLink(pageResult.getRequestLink()) + "】源从自定义栏中移除");
                } else {
                    addMineDialog.setContent("是否要将【" + LinkTextUtils.formatLink(pageResult.getRequestLink()) + "】源添加到自定义栏");
                }
                addMineDialog.show();
                return false;
            });
        }
    }

    /**
     * Called by the lazy base when data should load. Example: changeKey("abc") before the first
     * load makes this search "abc" rather than the argument key.
     */
    @Override
    public void fetchData() {
        mPresenter.setSearchRule((SearchRule) getArguments().getSerializable("rule"));
        if (StringUtils.isEmpty(key)) {
            key = getArguments().getString("key");
        }
        mPresenter.search(key);
    }

    /**
     * Does nothing until the lazy load has happened and a presenter exists, so an early call
     * triggers no search.
     */
    public void forceUpdate() {
        if (isDataInitiated && mPresenter != null) {
            mPresenter.search(key);
        }
    }

    /**
     * Same guard as forceUpdate, but it goes through the presenter's search2.
     */
    public void forceUpdate2() {
        if (isDataInitiated && mPresenter != null) {
            mPresenter.search2(key);
        }
    }

    /**
     * Hides the dialog instead of dismissing it, so it can be shown again.
     */
    @Override
    public void hideLoaddingDialog() {
        if (loadingDialog == null) return;
        loadingDialog.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the fragment.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Uses the injected adapters and bound views, so it must run after setupFragmentComponent and
     * view binding.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        updateThemeColor();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchRule = (SearchRule) getArguments().getSerializable("rule");
        if (searchRule.isAddSearchView()) {
            headerView = getLayoutInflater().inflate(R.layout.header_search_image, null);
            headerView.findViewById(R.id.btn_search).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("isComics", true);
                startActivity(intent);
            });
            searchAdapter.addHeaderView(headerView);
        }

        // Load-more is ignored while there is no presenter. The refresh listener below has no such
        // guard.
        searchAdapter.setEnableLoadMore(true);
        searchAdapter.setOnLoadMoreListener(() -> {
            if (mPresenter == null) return;
            mPresenter.loadMore();
        }, recyclerView);
        recyclerView.setAdapter(searchAdapter);
        refreshLayout.setOnRefreshListener(() -> mPresenter.refresh());

        // Routes a tap in a fixed order: status markers first, then document, magnet and archive
        // links, and then the other link kinds. Items with no link are ignored.
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchItem searchItem = (SearchItem) adapter.getItem(position);
            if (searchItem == null || StringUtils.isEmpty(searchItem.getLink())) return;

            // A "DIDIFAIL" status sends the link to the browser with the status in the failure
            // hint, and a "VIP" status opens the membership page. Both stop here.
            if (StringUtils.isNotEmpty(searchItem.getStatus()) && searchItem.getStatus().contains("DIDIFAIL")) {
                LinkUtils.openLink(searchItem.getLink(), "请到浏览器中打开下载：" + searchItem.getStatus());
                return;
            } else if (StringUtils.isNotEmpty(searchItem.getStatus()) && searchItem.getStatus().contains("VIP")) {
                LinkUtils.openVipPage(getActivity());
                return;
            }

            SearchRule arg = (SearchRule) getArguments().getSerializable("rule");
            // Stored before any branch, because the dialogs, callbacks and extras below read these
            // fields.
            tempItem = searchItem;
            tempClickPosition = position;
            if (searchItem.getLink().startsWith(Api.DOC_PREFIX) ||
                    tempItem.getLink().startsWith(Api.MAGNET_PREFIX) ||
                    tempItem.getLink().startsWith(Api.ARCHIVE_PREFIX)) {

                // Fetches the page, gathers the href of every anchor under ul.attachlist on an IO
                // thread, and hands the list to the callback on the main thread. The loading
                // dialog is shown first.
                if (tempItem.getLink().startsWith(Api.DOC_PREFIX)) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getContext());
                    }
                    loadingDialog.show();
                    HtmlFetcher.fetchDocument(tempItem.getLink())
                            .flatMap(document ->
                                    Observable.just(document.select("ul.attachlist").select("a").eachAttr("href")))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DocumentLinksCallback(SearchFragment.this));
                    return;
                }

                // Only when the spare field holds a magnet link: asks the magnet service for
                // details using the item link and its complete count. The first magnet link in the
                // response goes to the callback.
                if (StringUtils.isNotEmpty(tempItem.getSpare()) && tempItem.getSpare().startsWith(Api.MAGNET_PREFIX)) {

                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getContext());
                    }
                    loadingDialog.show();
                    RetrofitClient.getInstance()
                            .obtainRetrofitService(MagnetService.class)
                            .fetchMagnet("https://dongmanhuayuan.myheartsite.com/api/acg/detail",
                                    tempItem.getLink(),
                                    tempItem.getMagneticInfo().getCompleteCount())
                            .map(result -> result.getData().getMagnetLink1())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MagnetLinkCallback(SearchFragment.this));
                    return;
                }

                // This branch covers magnet and archive links without a magnet spare.
                showMagneticDialog();
            } else {

                // The first three branches need a non-null rule. The cast/staff check and the
                // default web page also run when the rule is null.
                if (arg != null && arg.getType().equals("COMICS") && !UserManager.isVip()) {
                    ToastUtils.showWarning("漫画是会员功能，请激活会员后使用~");
                    LinkUtils.openVipPage(getContext());
                } else if (arg != null && (searchItem.getLink().startsWith(Api.AGENT_PREFIX)
                        || arg.getType().equals("BANGUMI"))) {
                    Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                    intent.putExtra("url", searchItem.getLink());
                    intent.putExtra("title", searchItem.getTitle());
                    startActivity(intent);
                } else if (arg != null && searchItem.getLink().startsWith("https://www.aliyun")) {
                    if (!UserManager.isVip()) {
                        showAliHintDialog();
                    } else {
                        getYunPanData(searchItem.getLink());
                        Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                        intent.putExtra("url", searchItem.getLink());
                        intent.putExtra("title", searchItem.getTitle());
                        startActivity(intent);
                    }
                } else if (arg != null && searchItem.getLink().startsWith(Api.BAIDU_PAN_URL)) {
                    // For members, this copies the extract code and opens a URL built from the
                    // search key, not from the item link. Example: key "abc" gives BAIDU_PAN_URL +
                    // "/s/1/abc". The tapped position goes along as clickPosition.
                    if (!UserManager.isVip()) {
                        showBdyHintDialog();
                    } else {
                        getYunPanData(searchItem.getLink());
                        ToastUtils.showLong("提取码: " + searchItem.getExtractCode() + " 已复制");
                        LinkUtils.copyText(searchItem.getExtractCode());
                        Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                        intent.putExtra("url", Api.BAIDU_PAN_URL + "/s/1/" + key);
                        intent.putExtra("clickPosition", tempClickPosition);
                        intent.putExtra("title", searchItem.getTitle());
                        startActivity(intent);
                    }
                } else if (searchItem.getLink().contains("dilidili")
                        && (searchItem.getLink().contains("/cast/") || searchItem.getLink().contains("/staff/"))) {
                    Intent intent = new Intent(getContext(), ActorListActivity.class);
                    intent.putExtra("title", searchItem.getTitle());
                    intent.putExtra("link", searchItem.getLink());
                    intent.putExtra("cover", searchItem.getCover());
                    intent.putExtra("desc", searchItem.getDescription());
                    startActivity(intent);
                } else
                    LinkUtils.openWebPage(getActivity(), searchItem.getTitle(), searchItem.getLink());
            }
        });
        // Sets the rule here as well as in fetchData, so the presenter has it before any refresh
        // or load-more fires.
        mPresenter.setSearchRule((SearchRule) getArguments().getSerializable("rule"));
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment machinery attaches the returned view.
        return inflater.inflate(R.layout.fragment_search, null);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        DaggerFragmentInjector
                .builder()
                .fragmentModule(new FragmentModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    /**
     * Shows a "fetching resources" warning toast, then the shared dialog, creating it on first
     * use.
     */
    @Override
    public void showLoaddingDialog() {
        ToastUtils.showWarning("资源拉取中, 请稍后...");
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }


    /**
     * Returns early when the views are not bound yet, so it is harmless to call before initData.
     */
    public void updateThemeColor() {
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(ThemeUtils.getThemeColorRes());
    }

    /**
     * Sets the key and resets isOpenBdy, then runs the guarded forceUpdate. Before the first load,
     * only the key changes, and fetchData will use it.
     */
    public void forceUpdate(String key) {
        isOpenBdy = false;
        this.key = key;
        forceUpdate();
    }

}
