/*
 * Runs a search screen: it shows stored and popular search keys, suggests keys while the user
 * types, and on submit shows one results page per search rule in a tabbed ViewPager. initData
 * reads the intent extras and picks the rules: a fixed download set, a single comics rule, or the
 * stored rules along with loading history and hot keys. It then builds one tab per rule.
 * onCreateOptionsMenu creates the SearchView, whose listener drives the suggestions and
 * submission, and it submits any initial key. historyList is capped at 10 keys and is written back
 * in onPause. A WEB_VERIFY event opens a web page with request code 110, and an OK result
 * refreshes the current page.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.RuleApi;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.SearchAssociateAdapter;
import info.quanovan.musicdownload.ui.adapter.HomePagerAdapter;
import info.quanovan.musicdownload.ui.fragment.SearchFragment;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.SearchHistoryStore;
import info.quanovan.musicdownload.util.storage.FileStore;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.UrlUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.tabSegment) QMUITabSegment    mTabSegment;
    @BindView(R.id.viewPager) ViewPager          mViewPage;
    @BindView(R.id.toolbar) Toolbar              toolbar;
    @BindView(R.id.appBarLayout) AppBarLayout    appBarLayout;
    @BindView(R.id.view_space) View              view_space;
    @BindView(R.id.tv_his) TextView              tv_his;
    @BindView(R.id.tv_hot) TextView              tv_hot;
    @BindView(R.id.qfl_his) QMUIFloatLayout      qfl_his;
    @BindView(R.id.qfl_hot) QMUIFloatLayout      qfl_hot;
    @BindView(R.id.ll_record) LinearLayout       ll_record;
    @BindView(R.id.ll_list) LinearLayout         ll_list;
    @BindView(R.id.iv_lock) ImageView            iv_lock;
    @BindView(R.id.recyclerView) RecyclerView    recyclerView;
    /**
     * Stays null until onCreateOptionsMenu inflates the toolbar menu, so submitSearch and the
     * navigation handler can run before it exists.
     */
    SearchView           searchView;
    HomePagerAdapter     pagerAdapter;
    List<SearchRule>     searchRules;
    SearchAssociateAdapter        searchAssociateAdapter;
    List<String>         historyList        = new ArrayList<>();
    /**
     * Empty until the first submit fills it, one fragment per non-excluded rule in rule order, so
     * index i matches tab i and ViewPager page i.
     */
    List<SearchFragment> searchFragments    = new ArrayList<>();

    /**
     * The initial key from the intent, normalized in initData. When it is non-empty, the search is
     * submitted as soon as the menu exists, and onBackPressed closes the screen instead of
     * returning to the history panel.
     */
    String searchKey;

    /**
     * Rule type derived from the excludeLink extra; a rule of this type gets neither a tab nor a
     * fragment.
     */
    String excludeType;

    boolean isDownload = false;
    boolean isComics = false;

    /**
     * The pending suggestion request. It is disposed before each new one, so only the latest typed
     * text can fill the suggestion list.
     */
    private BaseObserver<List<String>> searchAssociateObserve = null;

    /**
     * Last key passed to submitSearch. onQueryTextChange treats text equal to it as needing no
     * suggestions, so setting the query in code does not pop up the list.
     */
    String clickText = "";


    /**
     * Moves the key to the front of the history and keeps at most 10 entries. For example, with 10
     * keys a to j, adding k gives 11 keys and then j at index 10 is dropped. Re-adding an existing
     * key only moves it to the front. The key is also sent to the addHistory endpoint, and that
     * result is ignored.
     */
    private void addHistoryLog(String searchKey) {
        try {

            historyList.remove(searchKey);
            historyList.add(0, searchKey);
            if (historyList.size() > 10) {
                historyList.remove(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RetrofitClient.getInstance().obtainRetrofitService(RuleApi.class).addHistory(searchKey).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ApiResult>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ApiResult value) {

            }
        });
    }


    /*
    * 通过链接获取对应的类型
     */
    private String getTypeByLink(String url) {
        // Prefixes are checked in this order and the first match wins. A non-empty link that
        // matches none of them still yields DILIDILI, which excludes that rule type.
        if (StringUtils.isEmpty(url)) return null;
        if (url.startsWith(Api.XINSHIJIE_URL)) {
            return "XINSHIJIE";
        }
        if (url.startsWith(Api.FENGCHE_URL)) {
            return "FENGCHE";
        }
        if (url.startsWith(Api.BIMIBIMI_URL)) {
            return "BIMIBIMI";
        }
        if (url.startsWith(Api.HALI_URL)) {
            return "HALI";
        }
        if (url.startsWith(Api.AGE_URL)) {
            return "AGE";
        }
        if (url.startsWith(Api.DMXQ_URL)) {
            return "DMXQ";
        }
        if (url.startsWith(Api.CL_URL)) {
            return "CL";
        }
        if (url.startsWith(Api.LMM_URL)) {
            return "LMM";
        }
        return "DILIDILI";
    }

    private void hideRecycleView(){
        if (recyclerView!=null && recyclerView.getVisibility()==View.VISIBLE){
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored history on the io thread through a dummy item, then builds one button per
     * key on the main thread.
     */
    private void obtain_history(){

        Observable.just("")
                .map(strings -> SearchHistoryStore.getHistory())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> value) {

                        // A null tv_his means the views are already gone, so no buttons are added.
                        if (StringUtils.isEmpty(value) || tv_his==null) return;

                        // The stored history is appended to whatever keys are already in the list,
                        // skipping repeats and stopping at 10, and the list is what onPause writes
                        // back.
                        for (String h : value) {
                            if (!historyList.contains(h) && historyList.size() < 10) historyList.add(h);
                        }

                        tv_his.setVisibility(View.VISIBLE);

                        for (String ep : value){

                            // Each key becomes a round button whose tag holds the key; the click
                            // handlers read the tag, not the shown text.
                            Button textView = (QMUIRoundButton) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_episode, null);

                            textView.setText(ep);
                            textView.setTag(ep);

                            textView.setOnClickListener(v -> {
                                String searchKey = v.getTag().toString();
                                submitSearch(searchKey);
                            });

                            // A long press forgets the key, so onPause will not save it, and hides
                            // the history label once the last button is removed.
                            textView.setOnLongClickListener(v -> {
                                String searchKey = v.getTag().toString();
                                historyList.remove(searchKey);
                                qfl_his.removeView(v);
                                if (qfl_his.getChildCount()==0){
                                    tv_his.setVisibility(View.GONE);
                                }
                                return true;
                            });

                            qfl_his.addView(textView);
                        }

                    }
                });
    }


    /**
     * Fetches popular keys from the server and shows them as buttons that submit the key when
     * clicked; failures go to BaseObserver's error handling.
     */
    private void obtain_hot(){

        RetrofitClient.getInstance().obtainRetrofitService(RuleApi.class).getHotSearch().subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(List<String> value) {
                        if (StringUtils.isEmpty(value) || tv_hot==null) return;
                        tv_hot.setVisibility(View.VISIBLE);
                        for (String ep : value){

                            Button textView = (QMUIRoundButton) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_episode, null);

                            textView.setText(ep);
                            textView.setTag(ep);

                            textView.setOnClickListener(v -> {
                                String searchKey = v.getTag().toString();
                                submitSearch(searchKey);
                            });
                            qfl_hot.addView(textView);
                        }
                    }
                });
    }



    /**
     * Waits 100 ms before requesting suggestions. Because the previous chain is disposed first,
     * typing again within that delay cancels the earlier request before it is sent.
     */
    private void searchAssociate(String key){
        clearSearchAssociateObserve();
        searchAssociateObserve = Observable.timer(100, TimeUnit.MILLISECONDS).flatMap(aLong ->
                RetrofitClient.getInstance().obtainRetrofitService(RuleApi.class).getAssociate(key)).
                subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<List<String>>() {

                    @Override
                    public void onNext(List<String> strings) {

                        if (recyclerView == null){
                            return;
                        }

                        // The adapter is created once, with its click handler that submits the
                        // chosen suggestion, and later results only replace its data.
                        if (searchAssociateAdapter == null) {
                            searchAssociateAdapter = new SearchAssociateAdapter(strings);
                            searchAssociateAdapter.setOnItemClickListener((adapter, view, position) -> {
                                hideRecycleView();
                                String name = (String) adapter.getItem(position);
                                submitSearch(name);
                            });
                        } else {
                            searchAssociateAdapter.setNewData(strings);
                        }

                        recyclerView.setAdapter(searchAssociateAdapter);

                        // An empty result hides the list. Otherwise the results pane is hidden
                        // while suggestions are shown, and onBackPressed or clearing the text
                        // restores it.
                        if (StringUtils.isEmpty(strings)) {
                            recyclerView.setVisibility(View.GONE);
                        } else {

                            if (!(ll_list==null || ll_list.getVisibility()!= View.VISIBLE)){
                                ll_list.setVisibility(View.GONE);
                            }

                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Suggestion failures are ignored, which leaves the current list as it was.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Shows the tab bar only for a logged-in user.
     */
    private void showTabs(){
        if (UserManager.isLogin()){
            mTabSegment.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Cancels both a pending 100 ms timer and an in-flight suggestion request.
     */
    public void clearSearchAssociateObserve(){
        if (searchAssociateObserve!=null && !searchAssociateObserve.isDisposed()){
            searchAssociateObserve.dispose();
        }
    }


    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_search;
    }

    /**
     * Sets up the screen from the intent extras searchKey, excludeLink, isDownload and isComics.
     * The results pages themselves are not built here; they are created on the first submit.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {


        searchKey = getIntent().getStringExtra("searchKey");
        excludeType = getTypeByLink(getIntent().getStringExtra("excludeLink"));

        isDownload = getIntent().getBooleanExtra("isDownload", false);

        isComics = getIntent().getBooleanExtra("isComics", false);

        searchKey = StringUtils.normalize(searchKey);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        toolbar.setNavigationOnClickListener(v -> {
            try {
                QMUIKeyboardHelper.hideKeyboard(searchView);
                finish();
                overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Download mode uses three fixed rules in the order ALIYUN, HUAYUAN, BDYUN, which is also
        // the tab order. It loads no history or hot keys.
        if (isDownload) {
            searchRules = new ArrayList<>();
            SearchRule searchRule = new SearchRule();
            searchRule.setName("磁力");
            searchRule.setType("HUAYUAN");

            SearchRule searchRule1 = new SearchRule();
            searchRule1.setName("盘搜");
            searchRule1.setType("BDYUN");

            SearchRule searchRule2 = new SearchRule();
            searchRule2.setName("阿里云");
            searchRule2.setType("ALIYUN");

            searchRules.add(searchRule2);
            searchRules.add(searchRule);
            searchRules.add(searchRule1);
            
        }else if (isComics) {
            searchRules = new ArrayList<>();
            SearchRule searchRule = new SearchRule();
            searchRule.setName("漫画");
            searchRule.setType("MANGABZ");

            searchRules.add(searchRule);
            
            // In comics mode the results pane starts hidden and is never shown by submit or back
            // handling.
            ll_list.setVisibility(View.GONE);
            
        } else {
            // Only the normal mode loads the rules from storage and fills the history and hot
            // panels.
            searchRules = FileStore.getRules();
            obtain_history();
            obtain_hot();
        }

        // The 15 dp value serves both as the spacing between tabs in scroll mode and as the left
        // padding of the tab bar.
        int scrollPadding = QMUIDisplayHelper.dp2px(RetrofitClient.getContext(), 15);
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        if (ThemeUtils.isDarkMode(this)){
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        }else{
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        }
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(scrollPadding);
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(scrollPadding, 0, 0, 0);

        // With no rules the screen only shows a toast, and the return comes before the tabs and
        // the remaining setup below.
        if (StringUtils.isEmpty(searchRules)){
            ToastUtils.show("出现异常，请稍后重启软件再试~");
            return;
        }

        // The same excludeType test is used when fragments are created on submit, so tabs and
        // pages stay aligned.
        for (SearchRule searchRule : searchRules) {

            if (StringUtils.isNotEmpty(excludeType) && excludeType.equals(searchRule.getType())) {
                continue;
            }

            mTabSegment.addTab(new QMUITabSegment.Tab(searchRule.getName()));
        }

        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);


        // The spacer takes the status bar height so the toolbar sits below it; it is hidden when
        // there is no status bar.
        if (LinkUtils.hasStatusBar()){
            view_space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinkUtils.getStatusBarHeight()));
        }else{
            view_space.setVisibility(View.GONE);
        }


        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages only exist after the first submit, so the position indexes the already
                // filled fragment list.
                SearchFragment searchFragment = searchFragments.get(position);
                if (searchFragment==null)return;
                searchFragment.forceUpdate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The lock icon shows only when logged out and opens the login screen.
        iv_lock.setVisibility(UserManager.isLogin() ? View.GONE : View.VISIBLE);
        iv_lock.setOnClickListener(v -> LinkUtils.openLogin(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Code 110 is the verification page opened by webVerify. On success only the fragment
            // of the visible page reloads, through forceUpdate2.
            if (requestCode == 110) {
                if (StringUtils.isEmpty(searchFragments) || mViewPage==null)return;

                for (int i = 0; i < searchFragments.size(); i++) {
                    SearchFragment item = searchFragments.get(i);
                    if (item == null) continue;

                    if (i == mViewPage.getCurrentItem()) {
                        searchFragments.get(i).forceUpdate2();
                        return;
                    }

                }
            }

        }


    }

    /**
     * Delivered on the main thread for events tagged WEB_VERIFY. Cookies for the URL's domain are
     * deleted first, so the verification page starts without earlier cookies. A failure there does
     * not stop the page from opening.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "WEB_VERIFY")
    public void webVerify(String url) {

        try {
            AgentWebActivity.deleteCookiesForDomain(this, UrlUtils.getDomain(url));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, AgentWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "验证");
        startActivityForResult(intent, 110);

    }


    @Override
    public void onBackPressed() {
        // Back first closes the suggestions, restoring the results if the history panel is hidden
        // (comics mode keeps them hidden).
        // With no initial key it then returns to the history panel, and only after that does it
        // close the screen.
        if (recyclerView!=null && recyclerView.getVisibility()==View.VISIBLE){
            recyclerView.setVisibility(View.GONE);
            if (ll_record.getVisibility()==View.GONE && !isComics){
                ll_list.setVisibility(View.VISIBLE);
            }

        } else if (ll_record.getVisibility() == View.GONE && StringUtils.isEmpty(searchKey)) {
            ll_list.setVisibility(View.GONE);
            ll_record.setVisibility(View.VISIBLE);
            // The app bar is re-expanded after 800 ms. The null check covers views that are
            // already released by then.
            appBarLayout.postDelayed(() -> {
                if (appBarLayout == null) return;
                appBarLayout.setExpanded(true);
            }, 800);
        } else {
            finish();
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        }

    }


    /**
     * Builds the SearchView, styles it, attaches the query listener, and then submits the initial
     * key, which can only happen once the view exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();

        try {

            AutoCompleteTextView textView = searchView.findViewById(R.id.search_src_text);


            // API 29 and above have a public setter for the cursor drawable. Older versions set
            // the private TextView field through reflection.
            if (Build.VERSION.SDK_INT >= 29){
                textView.setTextCursorDrawable(R.drawable.search_view_cursor);
            }else{
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(textView, R.drawable.search_view_cursor);
            }

            LinearLayout search_edit_frame = searchView.findViewById(R.id.search_edit_frame);
            LinearLayout.LayoutParams search_edit_frame_params = (LinearLayout.LayoutParams) search_edit_frame.getLayoutParams();
            // Removing the left margin and lifting the width limit lets the search field fill the
            // toolbar. Any failure in this styling is only logged, and the menu is still built.
            search_edit_frame_params.leftMargin = 0;
            search_edit_frame.setLayoutParams(search_edit_frame_params);
            searchView.setMaxWidth(Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Opens the field already expanded instead of showing a search icon.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String key) {

                // Returning false here and at the end leaves the SearchView's default submit
                // handling in place.
                if (StringUtils.isEmpty(key) || searchRules == null) return false;

                // Cancels pending suggestions so a late response cannot reopen the list over the
                // new results.
                clearSearchAssociateObserve();

                addHistoryLog(key);
                hideRecycleView();

                // The first submit creates the pages. Later submits reuse them: the visible page
                // reloads with the key, and the other pages only receive it.
                if (StringUtils.isEmpty(searchFragments)) {

                    if (mViewPage == null) finish();

                    for (SearchRule searchRule : searchRules) {

                        if (StringUtils.isNotEmpty(excludeType) && excludeType.equals(searchRule.getType())) {
                            continue;
                        }

                        SearchFragment searchFragment = SearchFragment.newInstance(searchRule, key);

                        searchFragments.add(searchFragment);
                    }

                    pagerAdapter = new HomePagerAdapter<>(getSupportFragmentManager(), searchFragments);

                    if (mViewPage == null) finish();

                    mViewPage.setAdapter(pagerAdapter);

                } else {

                    for (int i = 0; i < searchFragments.size(); i++) {
                        if (searchFragments.get(i) == null) continue;

                        if (i == mViewPage.getCurrentItem()) {
                            searchFragments.get(i).forceUpdate(key);
                        } else {
                            searchFragments.get(i).changeKey(key);
                        }
                    }

                }

                // Submitting switches from the history panel to the results. The results pane
                // stays hidden in comics mode.
                ll_record.setVisibility(View.GONE);

                if (!isComics){
                    ll_list.setVisibility(View.VISIBLE);
                }

                searchView.clearFocus();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Empty text, or text equal to the key last set by submitSearch, closes the
                // suggestions. For example, submitSearch("abc") sets clickText to "abc", so the
                // change event that setQuery("abc", true) fires shows no suggestions.
                if (StringUtils.isEmpty(newText) || newText.equals(clickText)) {
                    clearSearchAssociateObserve();

                    recyclerView.setVisibility(View.GONE);

                    if (ll_record.getVisibility() == View.GONE && !isComics) {
                        ll_list.setVisibility(View.VISIBLE);
                    }
                    return false;
                }

                searchAssociate(newText);


                return false;
            }
        });
        if (StringUtils.isNotEmpty(searchKey) && mViewPage!=null) {
            submitSearch(searchKey);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Download and comics modes never load history, so they never write it either.
        if (isDownload || isComics) return;

        if (StringUtils.isEmpty(historyList)){
            SearchHistoryStore.clear();
        }else {
            // Keys are joined with "@#@" and no trailing separator: ["a", "b", "c"] is saved as
            // "a@#@b@#@c". An empty list clears the store instead.
            StringBuilder history = new StringBuilder();
            for (int i = 0; i<historyList.size(); i++){
                history.append(historyList.get(i));

                if (i!=historyList.size()-1)history.append("@#@");
            }

            SearchHistoryStore.save(history.toString());
        }


    }

    /**
     * clickText is set before setQuery so the resulting change callback recognizes the key. The
     * true flag makes setQuery submit, which runs onQueryTextSubmit. Before the menu exists, only
     * clickText is set.
     */
    public void submitSearch(String key) {
        clickText = key;
        if (searchView == null) return;
        searchView.setQuery(key, true);

    }
}
