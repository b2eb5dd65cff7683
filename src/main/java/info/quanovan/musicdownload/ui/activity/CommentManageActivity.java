/*
 * Sets up the comment management screen: a toolbar, a tab strip and a pager of
 * CommentManageFragment pages, each created with a mode string. Tabs and fragments are added in
 * matching order, so a tab index and a page index always refer to the same page. Admins get an
 * extra leading page. The starting page comes from the launching Intent's "current" extra and is
 * applied to both the tab strip and the pager.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.ui.adapter.HomePagerAdapter;
import info.quanovan.musicdownload.ui.fragment.CommentManageFragment;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

public class CommentManageActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    @BindView(R.id.view_space)
    View view_space;
    HomePagerAdapter pagerAdapter;
    /**
     * Filled in initData alongside the tabs. It holds three pages for admins and two otherwise.
     */
    List<CommentManageFragment> fragments = new ArrayList<>();
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("评论管理");
        // The up arrow just finishes, using the default transition.
        mToolBar.setNavigationOnClickListener(v -> {
            finish();
        });
        // The spacer takes the notch height on notched screens and is removed otherwise.
        if(LinkUtils.isNotchScreen()) {
            view_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinkUtils.getNotchHeight()));
        }else {
            view_space.setVisibility(View.GONE);
        }
        QMUIDisplayHelper.dp2px(RetrofitClient.getContext(), 20);
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        if(ThemeUtils.isNightMode(this)){
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        }else {
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        }
        mTabSegment.setHasIndicator(true);
        // The indicator spans the full tab width rather than only the label, and fixed mode shares
        // the strip among the tabs.
        mTabSegment.setIndicatorWidthAdjustContent(false);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.setItemSpaceInScrollMode(ScreenUtils.getScreenWidth()/3);
        mTabSegment.setupWithViewPager(mViewPage, false);
        // Only admins get the leading ALL page. Its tab and fragment are added together so
        // positions stay aligned.
        if(AdConfig.isAdmin()) {
            mTabSegment.addTab(new QMUITabSegment.Tab("最新讨论"));
            fragments.add(CommentManageFragment.newInstance("ALL"));
        }
        mTabSegment.addTab(new QMUITabSegment.Tab("我的评论"));
        mTabSegment.addTab(new QMUITabSegment.Tab("我的消息"));
        fragments.add(CommentManageFragment.newInstance("SELF"));
        fragments.add(CommentManageFragment.newInstance("REPLY"));
        mTabSegment.notifyDataChanged();
        pagerAdapter = new HomePagerAdapter<>(getSupportFragmentManager(), fragments);
        mViewPage.setAdapter(pagerAdapter);
        // The index counts from the first page present, so it means different pages per role. For
        // example, 1 opens SELF for an admin but REPLY for anyone else, and a missing extra gives
        // 0. Both the strip and the pager are set so they agree from the start.
        int current = getIntent().getIntExtra("current", 0);
        mTabSegment.selectTab(current);
        mViewPage.setCurrentItem(current);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Reuses the activity_ranking layout, which must contain the toolbar, tab strip, pager and
        // spacer ids bound above.
        return R.layout.activity_ranking;
    }

}
