/*
 * Shows the user's collection as three tabbed pages, each a CollectionFragment, and lays a search
 * fragment over them in a separate frame when a query is submitted. initData builds the toolbar,
 * the tab strip and the pager. onCreateOptionsMenu styles the SearchView and hooks its submit and
 * close events, which switch between the tab pages and the search overlay. The sort, layout-switch
 * and delete-all menu actions are each sent to every page in collectionFragments. Delete-all first
 * notifies the pages, then calls the server and reports success or failure back to each page on
 * the main thread.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.adapter.HomePagerAdapter;
import info.quanovan.musicdownload.ui.fragment.CollectionFragment;
import info.quanovan.musicdownload.ui.fragment.CollectionSearchFragment;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    @BindView(R.id.view_space)
    View view_space;
    @BindView(R.id.frame_content)
    FrameLayout contentFrame;
    HomePagerAdapter pagerAdapter;
    /**
     * Holds the three pages in tab order. Every menu action and the delete flow loop over this
     * list, so a page left out of it would miss sort, layout and delete updates.
     */
    List<CollectionFragment> collectionFragments = new ArrayList<>();
    /**
     * Assigned in onCreateOptionsMenu. The back and close paths only reach it after a search
     * fragment exists, which happens only after a query was submitted through this view.
     */
    SearchView searchView;
    MaterialDialog deleteDialog;
    /**
     * Created lazily on the first non-empty search and then kept, only hidden and shown, so later
     * queries reuse the same instance.
     */
    CollectionSearchFragment collectionSearchFragment;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("我的收藏");
        // The toolbar's up arrow and the back press both finish with the same fade-out transition,
        // so leaving looks the same either way.
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        });
        // 20 dp converted to pixels for this display. It is used both as the gap between
        // scrollable tabs and as the strip's left padding.
        int with = QMUIDisplayHelper.dp2px(RetrofitClient.getContext(), 20);
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        // The selected tab colour is always white. The unselected colour dims to the hint colour
        // only in night mode.
        if(ThemeUtils.isNightMode(this)){
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        }else {
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        }
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(with);
        // Passing false keeps the labels added by hand below. The three tabs must stay in the same
        // order as the three fragments added later, because tab and page are linked only by
        // position.
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(with, 0, 0, 0);
        mTabSegment.addTab(new QMUITabSegment.Tab("想看"));
        mTabSegment.addTab(new QMUITabSegment.Tab("在看"));
        mTabSegment.addTab(new QMUITabSegment.Tab("已看完"));
        mTabSegment.notifyDataChanged();
        // On notched screens the spacer takes the notch height so the content sits below the
        // notch. Otherwise the spacer is removed from the layout.
        if(LinkUtils.isNotchScreen()) {
            view_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinkUtils.getNotchHeight()));
        }else {
            view_space.setVisibility(View.GONE);
        }
        // Each page gets an integer argument, passed on unchanged to CollectionFragment: page 0
        // gets 1, page 1 gets 0 and page 2 gets 2.
        collectionFragments.add(CollectionFragment.newInstance(1));
        collectionFragments.add(CollectionFragment.newInstance(0));
        collectionFragments.add(CollectionFragment.newInstance(2));
        pagerAdapter = new HomePagerAdapter<>(getSupportFragmentManager(), collectionFragments);
        mViewPage.setAdapter(pagerAdapter);
        // Opens on the second tab, index 1, whose page was created with argument 0.
        mTabSegment.selectTab(1);

    }

    @Override
    public void onBackPressed() {

        // While the search overlay is showing, back closes the overlay instead of the screen. The
        // query view collapses, the fragment is hidden rather than removed so it can be shown
        // again, and the tab strip returns.
        if (collectionSearchFragment != null && contentFrame.getVisibility() == View.VISIBLE){
            searchView.onActionViewCollapsed();
            // commitAllowingStateLoss lets this run even after the activity state is saved, at the
            // cost that the change may be lost on restore.
            getSupportFragmentManager().beginTransaction().hide(collectionSearchFragment).commitAllowingStateLoss();
            contentFrame.setVisibility(View.GONE);
            mTabSegment.setVisibility(View.VISIBLE);
        }else {
            finish();
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        }
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {

        // The screen reuses the activity_ranking layout, which must provide every view id bound in
        // CollectionActivity_ViewBinding.
        return R.layout.activity_ranking;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coll, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        try {
            // The styling below depends on the SearchView's internal view ids. Any failure is
            // printed and skipped, and the listeners after the try block are still installed.
            AutoCompleteTextView view = searchView.findViewById(R.id.search_src_text);
            // From API 29, TextView has a public setter for the cursor drawable.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                view.setTextCursorDrawable(R.drawable.search_view_cursor);
            }else {
                // Older SDKs have no public setter for the cursor drawable
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                // The field is private on TextView, so access must be opened before the drawable
                // id is written.
                field.setAccessible(true);
                field.set(view, R.drawable.search_view_cursor);
            }
            LinearLayout editFrame = searchView.findViewById(R.id.search_edit_frame);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editFrame.getLayoutParams();
            // Drops the edit frame's default left margin. The unbounded max width below lets the
            // expanded view fill the toolbar.
            params.leftMargin = 0;
            editFrame.setLayoutParams(params);
            searchView.setMaxWidth(Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing the search view repeats the back-press path. Returning false leaves the
        // SearchView's default close behaviour in place.
        searchView.setOnCloseListener(()->{
            if (collectionSearchFragment != null && contentFrame.getVisibility() == View.VISIBLE){
                searchView.onActionViewCollapsed();
                getSupportFragmentManager().beginTransaction().hide(collectionSearchFragment).commitAllowingStateLoss();
                contentFrame.setVisibility(View.GONE);
                mTabSegment.setVisibility(View.VISIBLE);
            }
            return false;
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // A blank query is rejected with a toast. The listener returns false on both
                // branches, so the SearchView still runs its own submit handling.
                if(StringUtils.isEmpty(query)) {
                    ToastUtils.showToast("搜索内容不可为空");
                    return false;
                }else {
                    showSearchFragment(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The first search adds the fragment with the query as its argument. Later searches show the
     * existing fragment and pass the new query to searchCollection. Either way the frame becomes
     * visible and the tabs are hidden, which is the state the back and close handlers test for.
     */
    private void showSearchFragment(String query){

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (collectionSearchFragment == null){
            collectionSearchFragment = CollectionSearchFragment.newInstance(query);
            fragmentTransaction.add(R.id.frame_content, collectionSearchFragment);
        }else {
            fragmentTransaction.show(collectionSearchFragment);
            collectionSearchFragment.searchCollection(query);
        }
        fragmentTransaction.commitAllowingStateLoss();
        contentFrame.setVisibility(View.VISIBLE);
        mTabSegment.setVisibility(View.GONE);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_del:
                // The dialog is built once and reused, and confirming it runs deleteAll.
                if(deleteDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content("是否删除所有收藏数据, 请谨慎操作，删除后不可恢复");
                    builder.positiveText("确认删除");
                    builder.onPositive((dialog, which) -> deleteAll());
                    builder.negativeText("取消");
                    deleteDialog = builder.build();
                }
                deleteDialog.show();
                break;
            // Each sort choice is sent with the same key to every page, so all three tabs keep one
            // order.
            case R.id.item_sort_name:
                for (CollectionFragment f : collectionFragments){
                    f.switchSortBy("TITLE");
                }
                break;
            case R.id.item_sort_time_desc:
                for (CollectionFragment f : collectionFragments){
                    f.switchSortBy("TIME_DESC");
                }
                break;
            case R.id.item_sort_time:
                for (CollectionFragment f : collectionFragments){
                    f.switchSortBy("TIME");
                }
                break;
            case R.id.action_switch:
                // Flips the stored grid flag and passes the new value to every page. For example,
                // a stored true becomes false, and each fragment receives false.
                boolean b = AdConfig.isGridLayout();
                AdConfig.setGridLayout(!b);
                for (CollectionFragment f : collectionFragments){
                    f.switchLayout(!b);
                }
                break;
                default:break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every page is told the delete has started before the request is sent. The request runs on
     * the io scheduler and is tied to the activity lifecycle. Its result is handled on the main
     * thread, where the pages are told it finished.
     */
    private void deleteAll(){
        for (CollectionFragment f : collectionFragments){
            f.startDeleteAll();
        }
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .delCollAll()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {

                    @Override
                    public void onNext(ApiResult s) {
                        for (CollectionFragment f : collectionFragments){
                            // On success each page gets false.
                            f.completeDeleteAll(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // The toast appears only when the error code is 0. Every page still gets
                        // completeDeleteAll(true), so none is left waiting on the delete.
                        super.onError(e, code);
                        if(code == 0)
                            ToastUtils.showToast("操作失败，请稍后重试！");
                        for (CollectionFragment f : collectionFragments){
                            f.completeDeleteAll(true);
                        }
                    }

                });

    }

}
