/*
 * Builds a ranking screen of five tabbed pages, each a RankingFragment created with its own
 * category key, and shows an ad once a login check succeeds. initData does all the setup in one
 * pass: the toolbar, tab strip styling, a status-bar spacer, the fragment list and pager adapter,
 * then the login-gated ad request. The tab strip is tied to the ViewPager, and tabs and fragments
 * are matched only by position, so the five addTab calls and the five newInstance calls must stay
 * in the same order. The ad callback methods at the end forward the activity's own ad events to
 * AdCallbackUtil.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.ui.adapter.HomePagerAdapter;
import info.quanovan.musicdownload.ui.fragment.RankingFragment;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.AdCallbackUtil;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.AdManager;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.MiniProgramUtil;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends AdBaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;

    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    /**
     * Filled in initData and handed to the pager adapter; its index order decides which page each
     * tab opens.
     */
    List<RankingFragment> rankingFragments = new ArrayList<>();

    HomePagerAdapter pagerAdapter;

    @BindView(R.id.view_space)
    View view_space;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_ranking;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // setSupportActionBar must run first, or getSupportActionBar would not return this
        // toolbar's action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.ranking));
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            // Called right after finish so this custom exit animation replaces the default one for
            // the closing activity.
            overridePendingTransition(R.anim.anim_keep,R.anim.pop_fade_out);
        });

        // Converts 20 dp to pixels for the tab spacing and the strip's left padding; at a density
        // of 3.0 this gives 60 px.
        int space = QMUIDisplayHelper.dp2px(RetrofitClient.getContext(),20);
        mTabSegment.setDefaultSelectedColor( ColorUtils.getColor(R.color.white));
        // Selected tabs are always white; unselected tabs use the hint color in dark theme and
        // white otherwise, so in light theme only the indicator marks the selection.
        if (ThemeUtils.isDarkTheme(this)){
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        }else {
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        }
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        // The false argument leaves the tab titles to the addTab calls below instead of taking
        // them from the adapter.
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(space, 0, 0, 0);
        mTabSegment.addTab(new QMUITabSegment.Tab("播放"));
        mTabSegment.addTab(new QMUITabSegment.Tab("收藏"));
        mTabSegment.addTab(new QMUITabSegment.Tab("国漫"));
        mTabSegment.addTab(new QMUITabSegment.Tab("剧场"));
        mTabSegment.addTab(new QMUITabSegment.Tab("番组"));
        // Refreshes the strip after the tabs are added, then selects the first tab.
        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);
        // The spacer takes the status-bar height when LinkUtils reports enabled; otherwise it is
        // removed from the layout entirely.
        if (LinkUtils.isEnabled()){
            view_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LinkUtils.getStatusBarHeight()));
        }else {
            view_space.setVisibility(View.GONE);
        }

        // Order must match the tab titles above: index 0 pairs with the first tab, and so on
        // through index 4.
        rankingFragments.add(RankingFragment.newInstance("PLAY"));
        rankingFragments.add(RankingFragment.newInstance("COLLECTION"));
        rankingFragments.add(RankingFragment.newInstance("GUOMAN"));
        rankingFragments.add(RankingFragment.newInstance("JUCHANG"));
        rankingFragments.add(RankingFragment.newInstance("FANZUJIHUA"));

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), rankingFragments);
        mViewPage.setAdapter(pagerAdapter);

        // The ad is requested only when the login check emits true; a false emission does nothing.
        UserManager.checkLogin(this).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean){
                    // Inside this anonymous callback, this refers to the callback object, so each
                    // handler passes the callback rather than the activity to AdCallbackUtil.
                    AdManager.showAd(RankingActivity.this, new AdCallbacks.AdClickCallback() {
                        @Override
                        public void getNativeExpressAdView(View adView) {
                            AdCallbackUtil.onNativeExpressAdView(this,adView);
                        }

                        @Override
                        public void onLeftApplication() {
                            AdCallbackUtil.onLeftApplication(this);
                        }

                        @Override
                        public void onADExposure() {
                            AdCallbackUtil.onAdExposure(this);
                        }

                        @Override
                        public void adFinish() {
                            AdCallbackUtil.onAdFinish(this);
                        }

                        @Override
                        public void onShow() {
                            AdCallbackUtil.onAdShow(this);
                        }

                        @Override
                        public void onClose() {
                            AdCallbackUtil.onAdClose(this);
                        }

                        @Override
                        public void onReward() {
                            AdCallbackUtil.onReward(this);
                        }

                        @Override
                        public boolean loadError() {
                            // Request a fallback ad slot when this one fails to load
                            AdCallbacks.loadAd(RankingActivity.this, "YOUR_AD_PLACEMENT_ID", null);
                            return true;
                        }

                        @Override
                        public void onClick(String TAG) {
                            AdCallbackUtil.onAdClick(this, TAG);
                        }
                    });
                }

            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_ranking, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action_more item is handled here; super still runs for every item so the base
        // class can handle the rest.
        if (item.getItemId() == R.id.action_more) {
            MiniProgramUtil.getInstance().launch(null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These activity-level ad callbacks pass the activity itself to AdCallbackUtil, unlike the
     * handlers in the anonymous callback in initData.
     */
    @Override
    public void onReward() {
        AdCallbackUtil.onReward(this);
    }

    @Override
    public void adFinish() {
        AdCallbackUtil.onAdFinish(this);
    }

    @Override
    public boolean loadError() {
        // Returns whatever AdCallbackUtil decides for the load failure instead of a fixed value.
        return AdCallbackUtil.onLoadError(this);
    }

    @Override
    public void getNativeExpressAdView(View adView) {
        AdCallbackUtil.onNativeExpressAdView(this,adView);
    }

    @Override
    public void onLeftApplication() {
        AdCallbackUtil.onLeftApplication(this);
    }

    @Override
    public void onADExposure() {
        AdCallbackUtil.onAdExposure(this);
    }
}
