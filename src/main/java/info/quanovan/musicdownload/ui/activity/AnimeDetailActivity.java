/*
 * Shows the detail screen for one anime: a collapsing header with cover, metadata and intro, an
 * episode picker grouped into lines, and a pager of comment and search fragments.
 * AnimeDetailPresenter drives the screen through the View callbacks: bindHeaderView fills the
 * header and episodes, collect and enableCollectButton update the favourite menu item, and
 * loadFail or the error stream open dialogs. The fields animeDetail, animeLink, index and
 * lastPlayNumber are shared between header binding, the episode adapter, click handlers and menu
 * actions. The hand-looked-up views assigned in initData (tabSegment, tv_episode, rv_episode and
 * others) must exist before bindHeaderView runs, because it uses them without null checks.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valberex.dddm.R;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import info.quanovan.musicdownload.di.component.DaggerAnimeDetailComponent;
import info.quanovan.musicdownload.di.module.AnimeDetailModule;
import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.AnimeDetailContract;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.ErrorInfo;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.check.ContentCheck;
import info.quanovan.musicdownload.mvp.presenter.AnimeDetailPresenter;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.EpisodeAdapter;
import info.quanovan.musicdownload.ui.adapter.HomePagerAdapter;
import info.quanovan.musicdownload.ui.fragment.CommentFragment;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.ui.fragment.SearchFragment;
import info.quanovan.musicdownload.ui.view.MyGridLayoutManager;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;
import info.quanovan.musicdownload.util.storage.SettingsStore;
import info.quanovan.musicdownload.util.AdBannerUtil;
import info.quanovan.musicdownload.util.AdCallbackUtil;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RecyclerViewUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.MiniProgramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Acts as the MVP view for AnimeDetailPresenter and also receives the ad callbacks that
 * AdBaseActivity requires.
 */
public class AnimeDetailActivity extends AdBaseActivity<AnimeDetailPresenter> implements AnimeDetailContract.View {

    /**
     * The app bar whose vertical offset decides which toolbar is active and whether the pinned tab
     * strip tabSegment3 is visible.
     */
    @BindView(R.id.parent)
    AppBarLayout parent;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Shows the cover from a locally downloaded file, while iv_cover_bg shows the same cover URL
     * blurred.
     */
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.iv_cover_bg)
    ImageView iv_cover_bg;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_years)
    TextView tv_years;
    @BindView(R.id.tv_tags)
    TextView tv_tags;
    @BindView(R.id.tv_views)
    TextView tv_views;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;

    @BindView(R.id.adContainer)
    FrameLayout adContainer;
    /**
     * A second copy of the pager tabs, shown only once the app bar has collapsed far enough, so
     * the tabs stay reachable while the header is scrolled away.
     */
    @BindView(R.id.tabSegment3)
    QMUITabSegment tabSegment3;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * The pager tab strip that sits inside the scrolling header; both it and tabSegment3 are bound
     * to viewPager by initTab.
     */
    @BindView(R.id.tabSegment2)
    QMUITabSegment tabSegment2;
    /**
     * The tab strip that switches between episode lines, distinct from the two pager tab strips;
     * it is looked up in initData rather than bound by ButterKnife.
     */
    private QMUITabSegment tabSegment;

    private RecyclerView rv_episode;
    private TextView tv_sum;
    private TextView tv_sort;
    private ImageView iv_sort;
    private ImageView iv_into;
    private LinearLayout ll_sort;
    private LinearLayout ll_episode;
    private TextView tv_episode;
    /**
     * Shows the hisTitle extra in parentheses when the launching intent supplies one.
     */
    TextView tv_his;

    private FrameLayout fl_comment;
    private TextView tv_comment_switch;

    View header;

    MenuItem action_collect;

    @BindView(R.id.cardview)
    CardView cardview;

    @BindView(R.id.tv_title2)
    TextView tv_title2;

    @BindView(R.id.tv_source)
    TextView tv_source;

    /**
     * The toolbar shown instead of mToolBar once the header has collapsed; the two are swapped in
     * the offset listener.
     */
    @BindView(R.id.toolbar2)
    Toolbar mToolBar2;

    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;

    /**
     * Both dialogs are built on first need and reused, and both are dismissed in onDestroy.
     */
    MaterialDialog loadFailDialog;
    MaterialDialog errorDialog;

    private ExpandableTextView tv_intro_description;

    /**
     * Order matters: index 0 must be the CommentFragment, because clickComment casts
     * fragments.get(0), and the order must match the tab labels added in initTab.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    /**
     * One instance each of the horizontal list and the 3-column grid is reused whenever the
     * episode view toggles between them.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
    /**
     * Each rotation eases the arrow back to 0 degrees around its centre, from 90 and from -90;
     * durations are set right before each use.
     */
    Animation animation = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    Animation animation2 = new RotateAnimation(-90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    EpisodeAdapter episodeAdapter;
    HomePagerAdapter pagerAdapter;
    QMUIBottomSheet bottomSheet;

    /**
     * Null until bindHeaderView runs; the click, tab and share handlers check it for null.
     */
    AnimeDetail animeDetail;
    /**
     * Set only after Glide finishes downloading the cover; share actions decode their thumbnail
     * from this path.
     */
    private String tempCoverFilePath;

    /**
     * The ad callbacks below all delegate to AdCallbackUtil with this activity.
     */
    @Override
    public void adFinish() {
        AdCallbackUtil.adFinish(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getNativeExpressAdView(View adView) {
        AdCallbackUtil.getNativeExpressAdView(this, adView);
    }

    @Override
    public void showRewardedDialog() {

    }

    @Override
    public boolean loadError() {
        return AdCallbackUtil.loadError(this);
    }

    @Override
    public void onADExposure() {
        AdCallbackUtil.onADExposure(this);
    }

    @Override
    public void onReward() {
        AdCallbackUtil.onReward(this);
    }

    @Override
    public void onLeftApplication() {
        AdCallbackUtil.onLeftApplication(this);
    }

    @Override
    public void killMyself() {

    }

    /**
     * Clears any earlier ad first, so the container holds only the newest ad view.
     */
    @Override
    public void bindAdData(View adView) {
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        adContainer.addView(adView);
    }

    /**
     * Fills the header, then picks one episode layout: banned notice, "no updates" notice, a
     * single line without tabs, or one tab per line. For example, three episode lines give tabs
     * 线路1 to 线路3, each with a count badge.
     */
    @Override
    public void bindHeaderView(AnimeDetail animeDetail) {
        // Returns quietly if the bound views are already gone, for example after the activity has
        // been torn down.
        if (iv_cover == null || tv_title == null) return;
        this.animeDetail = animeDetail;
        // Downloads the cover to a file first, so the same file path can serve both iv_cover and
        // the share thumbnail decoded later.
        Glide.with(this).downloadOnly().load(animeDetail.getCover()).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // The download can finish after the views are released, so the callback checks
                // again.
                if (iv_cover == null) return;
                tempCoverFilePath = resource.getAbsolutePath();
                RetrofitClient.getImageLoader().loadImage(iv_cover.getContext(), GlideImageConfig.builder()
                        .imageView(iv_cover)
                        .priority(Priority.HIGH)
                        .url(resource.getAbsolutePath())
                        .build());
            }
        });
        // The preview uses the remote cover URL, not the downloaded file.
        iv_cover.setOnClickListener(view -> {
            ImageData imageData = new ImageData();
            imageData.setUrl(animeDetail.getCover());
            PreviewImageFragment.newInstance(imageData).show(this);
        });

        RetrofitClient.getImageLoader().loadImage(this, GlideImageConfig.builder()
                .imageView(iv_cover_bg)
                .blurRadius(20)
                .placeholder(0)
                .priority(Priority.IMMEDIATE)
                .errorResId(0)
                .url(animeDetail.getCover())
                .build());
        tv_title.setText(animeDetail.getTitle());
        tv_area.setText(animeDetail.getArea());
        tv_years.setText(animeDetail.getYears());
        tv_tags.setText(animeDetail.getTags());
        // Views is set only when non-empty, so the layout's default text stays otherwise.
        if (StringUtils.isNotEmpty(animeDetail.getViews()))
            tv_views.setText(animeDetail.getViews());
        tv_intro_description.setContent(animeDetail.getIntro());

        // A banned title hides the comment button, line tabs and episode panel and shows a notice;
        // the early return skips all episode setup, so episodeAdapter is never created.
        if (animeDetail.isBan()) {
            tv_episode.setVisibility(View.VISIBLE);
            tv_episode.setText("抱歉, 该动漫已被举报下架!");
            tv_episode.setTextColor(ColorUtils.getColor(R.color.text_hint));
            fab_comment.setVisibility(View.GONE);
            tabSegment.setVisibility(View.GONE);
            ll_episode.setVisibility(View.GONE);
            return;
        }

        // With no episode lines, only the "no updates" notice is shown.
        if (StringUtils.isEmpty(animeDetail.getEpisodes())) {
            tv_episode.setVisibility(View.VISIBLE);
            tv_episode.setText("暂无更新!");
            ll_episode.setVisibility(View.GONE);
            tabSegment.setVisibility(View.GONE);
            tv_episode.setTextColor(ColorUtils.getColor(R.color.text_hint));
            return;
        }

        if (animeDetail.getEpisodes().size() == 1) {
            ll_episode.setVisibility(View.VISIBLE);
            tabSegment.setVisibility(View.GONE);
            tv_sum.setText("当前共" + animeDetail.getEpisodes().get(0).size() + "话");
            initEpisodeAdapter(animeDetail);
            return;
        }
        // Two or more lines: show the episode panel and the tab strip, and reset the title text
        // and colour that the notice branches may have changed.
        ll_episode.setVisibility(View.VISIBLE);
        tv_episode.setVisibility(View.GONE);
        tv_episode.setText("剧集");
        tv_episode.setTextColor(ColorUtils.getColor(R.color.black));
        tabSegment.setVisibility(View.VISIBLE);

        tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        tabSegment.setDefaultSelectedColor(ColorUtils.getColor(ThemeUtils.getThemeColor()));
        tabSegment.setTabTextSize(DensityUtils.sp2px(16));
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(DensityUtils.dp2px(15));
        tabSegment.setPadding(DensityUtils.dp2px(15), 0, 0, 0);
        tabSegment.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Override
            public boolean isNormalTabBold() {
                return false;
            }
        });

        if (animeDetail.getEpisodes().size() == 1) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab("剧集");
            tab.setTextSize(17);
            tab.showSignCountView(this, animeDetail.getEpisodes().get(0).size());
            tabSegment.addTab(tab);
        } else {
            // Adds one tab per line; each badge shows that line's episode count.
            for (int i = 0; i < animeDetail.getEpisodes().size(); i++) {
                QMUITabSegment.Tab tab = new QMUITabSegment.Tab("线路" + (i + 1));
                tab.setTextSize(17);
                tab.showSignCountView(this, animeDetail.getEpisodes().get(i).size());
                tabSegment.addTab(tab);
            }
        }
        // Tabs must be rendered before initEpisodeAdapter calls selectTab with the restored line
        // index.
        tabSegment.notifyDataChanged();
        initEpisodeAdapter(animeDetail);
        // index has just been updated by initEpisodeAdapter to the line holding the last-played
        // episode, so this count matches the selected tab.
        tv_sum.setText("当前共" + animeDetail.getEpisodes().get(index).size() + "话");
        // Registered after initEpisodeAdapter's selectTab, so the initial selection does not reset
        // the sort or replace the adapter data.
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (animeDetail == null) return;
                // A fresh line always starts in the default order, so the sort label and icon are
                // reset to match.
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.icon_sort_down);
                RecyclerViewUtils.scrollToTop(rv_episode);
                tv_sum.setText("当前共" + animeDetail.getEpisodes().get(index).size() + "话");
                // Passes a copy, so reversing the adapter's list never reorders the lists held by
                // animeDetail.
                episodeAdapter.setNewData(new ArrayList<>(animeDetail.getEpisodes().get(index)));
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });

    }

    /**
     * Taken from the "link" extra, replaced by onNewIntent and by the host swap in loadFail; it
     * decides between the web page and the player when an episode is clicked.
     */
    String animeLink;

    /**
     * Forwards the button tap to the CommentFragment, which must be the first pager fragment.
     */
    @OnClick(R.id.fab_comment)
    void clickComment() {
        if (StringUtils.isEmpty(fragments)) return;
        CommentFragment fragment = (CommentFragment) fragments.get(0);
        fragment.showCommentDialogByFab();
    }

    /**
     * -1 means no last-played episode was found; index is the episode line shown first.
     */
    int lastPlayNumber = -1;
    int index = 0;


    /**
     * Subscribes to the presenter's error stream and shows a blocking dialog when the emitted
     * ErrorInfo reports an error. The dialog is built from the first such ErrorInfo and reused
     * afterwards.
     */
    private void error() {
        mPresenter.error().subscribe(new BaseObserver<ErrorInfo>() {
            @Override
            public void onNext(ErrorInfo errorInfo) {
                if (errorInfo.isError()) {
                    if (errorDialog == null) {

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(AnimeDetailActivity.this);
                        builder.content(errorInfo.getContent());
                        builder.positiveText(errorInfo.getBtn1());
                        builder.negativeText(errorInfo.getBtn2());
                        builder.neutralText(errorInfo.getBtn3());
                        // Non-cancelable, so only its three buttons can close it.
                        builder.cancelable(false);
                        // Each button copies a different ErrorInfo value to the clipboard or opens
                        // its address, then shows the matching prompt.
                        builder.onPositive((dialog, which) -> {
                            LinkUtils.copyToClipboard(errorInfo.getWxPublicName());
                            LinkUtils.openWeChat(AnimeDetailActivity.this);
                            ToastUtils.showLong(errorInfo.getPrompt1());
                        });
                        builder.onNeutral((dialog, which) -> {
                            LinkUtils.copyToClipboard(errorInfo.getWxCode());
                            LinkUtils.openWeChat(AnimeDetailActivity.this);
                            ToastUtils.showLong(errorInfo.getPrompt2());
                        });
                        builder.onNegative((dialog, which) -> {
                            LinkUtils.openUrl(errorInfo.getAddress(), "打开失败, 请关注公众号或者联系客服");
                        });
                        errorDialog = builder.build();
                    }
                    errorDialog.show();
                }
            }

            // Stream errors are ignored and no dialog is shown.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                LogUtils.debugInfo("isError");
            }
        });
    }

    /**
     * Restores the last-played episode from the "lastPlayUrl" extra, then sets up the layout
     * manager and adapter for line index. For example, with lines [[a,b],[c,d,e]] and lastPlayUrl
     * equal to d's link, index becomes 1 and lastPlayNumber becomes 1.
     */
    private void initEpisodeAdapter(AnimeDetail animeDetail) {
        String lastPlayUrl = getIntent().getStringExtra("lastPlayUrl");
        if (StringUtils.isNotEmpty(lastPlayUrl)) {
            for (int j = 0; j < animeDetail.getEpisodes().size(); j++) {
                for (int i = 0; i < animeDetail.getEpisodes().get(j).size(); i++) {
                    if (animeDetail.getEpisodes().get(j).get(i).getLink().equals(lastPlayUrl)) {
                        index = j;
                        lastPlayNumber = i;
                        // This break leaves only the inner loop; the check below stops the outer
                        // loop once a match is found.
                        break;
                    }
                }
                if (lastPlayNumber != -1) {
                    break;
                }
            }
            // Numbers the chosen line's episodes 0, 1, 2... up to and including the match; if the
            // match is at position 2, only positions 0 to 2 are numbered. With no match, index
            // keeps its previous value and every episode of that line is numbered.
            for (int i = 0; i < animeDetail.getEpisodes().get(index).size(); i++) {
                animeDetail.getEpisodes().get(index).get(i).setNumber(i);
                if (animeDetail.getEpisodes().get(index).get(i).getLink().equals(lastPlayUrl)) {
                    break;
                }
            }
        }
        // Selects the tab even when the strip is hidden, so it stays in step with the line shown.
        tabSegment.selectTab(index);

        // Lines of 12 or fewer episodes use the non-scrolling 3-column grid, with the arrow
        // animated to 90 degrees in 50 ms; longer lines use the horizontal list.
        if (StringUtils.isNotEmpty(animeDetail.getEpisodes()) && animeDetail.getEpisodes().get(index).size() <= 12) {
            animation2.setDuration(50);
            iv_into.setRotation(90);//设置按钮旋转90度
            iv_into.startAnimation(animation2);

            gridLayoutManager.setScrollEnabled(false);
            rv_episode.setLayoutManager(gridLayoutManager);
        } else {
            rv_episode.setLayoutManager(linearLayoutManager);
        }

        episodeAdapter = new EpisodeAdapter(new ArrayList<>(animeDetail.getEpisodes().get(index)));
        // Highlights the restored episode, or passes -1 when none was found.
        episodeAdapter.setSelectedPosition(lastPlayNumber);
        episodeAdapter.bindToRecyclerView(rv_episode);
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (animeDetail == null) return;
            if (episodeAdapter.getItem(position) == null) return;
            // Custom sources open the episode link in the in-app web view; other sources start the
            // player with both the series link and the episode link.
            if (ContentCheck.isCustomSource(animeLink)) {
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", episodeAdapter.getItem(position).getLink());
                intent.putExtra("title", animeDetail.getTitle());
                startActivity(intent);
            } else {
                LinkUtils.startPlayer(getActivity(), animeDetail.getTitle(), animeDetail.getCover(),
                        animeLink, episodeAdapter.getItem(position).getLink());
            }
        });
        rv_episode.setAdapter(episodeAdapter);

        // Only the horizontal list scrolls; the 100 ms delay lets the first layout pass happen. It
        // aims one item past the last-played episode so that episode stays in view: with 20
        // episodes and lastPlayNumber 19, 20 is not below 20, so it scrolls to 19. With -1, it
        // scrolls to 0.
        if (animeDetail.getEpisodes().get(index).size() > 12)
            rv_episode.postDelayed(() -> {
                if (lastPlayNumber + 1 < animeDetail.getEpisodes().get(index).size()) {
                    rv_episode.scrollToPosition(lastPlayNumber + 1);
                } else {
                    rv_episode.scrollToPosition(lastPlayNumber);
                }
            }, 100);
    }

    /**
     * Registers for sticky events before the layout is returned, so an APP_ERROR posted earlier is
     * still delivered to update.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().registerSticky(this);
        return R.layout.activity_anime_detail;
    }

    /**
     * Sets up collapse behaviour, hand-looked-up views, toolbar, source row, pager fragments and
     * the error subscription, then may show the outdated-version dialog.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // The toolbar swaps once the offset reaches minus (collapsing height minus toolbar
        // height). For a 600 px layout and a 168 px toolbar, that threshold is -432.
        parent.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (collapsingToolbarLayout == null || mToolBar == null || mToolBar2 == null) return;
            if (verticalOffset <= -collapsingToolbarLayout.getHeight() + mToolBar.getHeight()) {
                // The visibility checks make each swap run once per crossing, not on every offset
                // change.
                if (mToolBar2.getVisibility() == View.GONE) {
                    mToolBar.setVisibility(View.GONE);
                    mToolBar2.setVisibility(View.VISIBLE);

                    // Making another toolbar the action bar rebuilds the options menu. The delayed
                    // collect call reapplies the saved favourite icon to the newly found
                    // action_collect item.
                    setSupportActionBar(mToolBar2);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setTitle(null);
                    mToolBar2.setNavigationOnClickListener(v -> finish());
                    mToolBar2.postDelayed(() -> {
                        collect(isCollect);
                    }, 50);
                }
            } else if (verticalOffset > -collapsingToolbarLayout.getHeight() + mToolBar.getHeight()) {
                if (mToolBar.getVisibility() == View.GONE) {
                    mToolBar2.setVisibility(View.GONE);
                    mToolBar.setVisibility(View.VISIBLE);

                    setSupportActionBar(mToolBar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setTitle(null);
                    mToolBar.setNavigationOnClickListener(v -> finish());
                    mToolBar.postDelayed(() -> {
                        collect(isCollect);
                    }, 50);
                }
            }
            // Shows the pinned tab copy once the offset gets within 40 dp plus toolbar2's height
            // of the full app bar height, and hides it again when scrolled back.
            if (verticalOffset <= -parent.getHeight() + DensityUtils.dp2px(40) + mToolBar2.getHeight()) {
                if (tabSegment3.getVisibility() == View.GONE) {
                    tabSegment3.setVisibility(View.VISIBLE);
                }
            } else if (verticalOffset > -parent.getHeight() + DensityUtils.dp2px(40) + mToolBar2.getHeight()) {
                if (tabSegment3.getVisibility() == View.VISIBLE) {
                    tabSegment3.setVisibility(View.GONE);
                }
            }
        });

        // These views are not bound by ButterKnife. They must be assigned here before the
        // presenter calls bindHeaderView, which uses them without checks.
        tv_intro_description = (ExpandableTextView) findViewById(R.id.tv_intro_description);
        tv_episode = (TextView) findViewById(R.id.tv_episode);
        tabSegment = (QMUITabSegment) findViewById(R.id.tabSegment);
        rv_episode = (RecyclerView) findViewById(R.id.rv_episode);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_sort = (TextView) findViewById(R.id.tv_sort);

        tv_comment_switch = (TextView) findViewById(R.id.tv_comment_switch);
        tv_his = (TextView) findViewById(R.id.tv_his);
        iv_into = (ImageView) findViewById(R.id.iv_into);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        iv_sort = (ImageView) findViewById(R.id.iv_sort);
        fl_comment = (FrameLayout) findViewById(R.id.fl_comment);

        ll_episode = (LinearLayout) findViewById(R.id.ll_episode);

        // Toggles the label between 倒序 and 正序, then reverses the adapter's list in place. This
        // works on the adapter's copy, so animeDetail keeps its original order.
        ll_sort.setOnClickListener(v -> {
            if (tv_sort.getText().equals("倒序")) {
                tv_sort.setText("正序");
                iv_sort.setImageResource(R.drawable.icon_sort_up);
            } else {
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.icon_sort_down);
            }
            Collections.reverse(episodeAdapter.getData());
            episodeAdapter.notifyDataSetChanged();
        });

        // Switches between the grid and the horizontal list, rotating the arrow over 300 ms to
        // match; the grid always has scrolling turned off.
        ll_episode.setOnClickListener(v -> {
            if (rv_episode.getLayoutManager() instanceof GridLayoutManager) {
                animation.setDuration(300);//设置动画时间
                iv_into.setRotation(0);
                iv_into.startAnimation(animation);
                rv_episode.setLayoutManager(linearLayoutManager);
            } else {
                animation2.setDuration(300);//设置动画时间
                iv_into.setRotation(90);//设置按钮旋转90度
                iv_into.startAnimation(animation2);
                gridLayoutManager.setScrollEnabled(false);
                rv_episode.setLayoutManager(gridLayoutManager);
            }
        });

        // Places the card 56 dp below the status bar when there is one, otherwise 56 dp from the
        // top. For example, with a 72 px status bar at density 3, the margin is 72 + 168 = 240 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardview.getLayoutParams();
        layoutParams.topMargin = LinkUtils.hasStatusBar() ? LinkUtils.getStatusBarHeight() + DensityUtils.dp2px(56) : DensityUtils.dp2px(56);
        cardview.setLayoutParams(layoutParams);

        animeLink = getIntent().getStringExtra("link");
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(null);
        mToolBar.setNavigationOnClickListener(v -> finish());

        // Custom sources hide the source row; other sources show the source name, and tapping it
        // searches the current title.
        if (ContentCheck.isCustomSource(animeLink)) {
            findViewById(R.id.ll_source).setVisibility(View.GONE);
        } else {
            tv_source.setText(LinkTextUtils.getSourceName(animeLink));
            findViewById(R.id.ll_source).setOnClickListener(v -> {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
            });
        }

        tv_title.setText(getIntent().getStringExtra("title"));
        tv_title2.setText(getIntent().getStringExtra("title"));

        String hisTitle = getIntent().getStringExtra("hisTitle");
        if (StringUtils.isNotEmpty(hisTitle)) {
            tv_his.setVisibility(View.VISIBLE);
            tv_his.setText("(" + hisTitle + ")");
        }

        // Both strips get the same five tabs bound to the same pager, so either one can switch
        // pages.
        initTab(tabSegment2);
        initTab(tabSegment3);

        // The fragment order matches the labels in initTab: comments, then Bangumi, comic, magnet
        // and cloud searches, all for the intent title.
        fragments.add(CommentFragment.newInstance(animeLink, getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("BANGUMI"), getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("COMICS"), getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("MAGNET"), getIntent().getStringExtra("title")));
        fragments.add(SearchFragment.newInstance(new SearchRule("CLOUD"), getIntent().getStringExtra("title")));
        pagerAdapter = new HomePagerAdapter<>(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When showBanner returns true, the page change ends there and the comment button
                // is left as it was; otherwise the button shows only on the comments page.
                if (AdBannerUtil.showBanner(AnimeDetailActivity.this, adContainer, "DETAIL_BANNER"))
                    return;
                if (fab_comment == null) return;
                if (position != 0) {
                    fab_comment.hide();
                } else {
                    fab_comment.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabSegment2.selectTab(0);
        error();


        // 2*24*60*60*1000 is 172,800,000 ms, or two days, which still fits in an int. The dialog
        // appears when more than that has passed since the stored prompt time. Its download button
        // leaves it open because autoDismiss is false, and closing it finishes the activity.
        if (System.currentTimeMillis() - SettingsStore.getLastPromptTime() > 2 * 24 * 60 * 60 * 1000) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("提示");
            builder.content("当前软件版本太低，已停止维护。请卸载后重新下载安装\n最新下载地址: [http://app-download.example]\n如果提示安装失败请先卸载老版本");
            builder.positiveText("打开下载地址");
            builder.canceledOnTouchOutside(false);
            builder.autoDismiss(false);
            builder.cancelable(false);
            builder.onPositive((dialog, which) -> {
                LinkUtils.copyToClipboard("http://app-download.example");
                LinkUtils.openUrl("http://app-download.example", "地址已复制，请到浏览器下载");
            });
            builder.neutralText("关闭");
            builder.onNeutral((dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.build().show();
        }
    }

    /**
     * Styles a pager tab strip, binds it to viewPager and adds the five page labels by hand;
     * called once for each strip.
     */
    private void initTab(QMUITabSegment tabSegment) {
        tabSegment.setVisibility(View.VISIBLE);
        tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        tabSegment.setDefaultSelectedColor(ColorUtils.getColor(ThemeUtils.getThemeColor()));
        tabSegment.setTabTextSize(DensityUtils.sp2px(14));
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setHasIndicator(true);
        tabSegment.setItemSpaceInScrollMode(DensityUtils.dp2px(15));
        tabSegment.setPadding(DensityUtils.dp2px(15), 0, 0, 0);
        tabSegment.setupWithViewPager(viewPager, false);
        tabSegment.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Override
            public boolean isNormalTabBold() {
                return false;
            }
        });
        tabSegment.addTab(new QMUITabSegment.Tab("评论"));
        tabSegment.addTab(new QMUITabSegment.Tab("Bangumi"));
        tabSegment.addTab(new QMUITabSegment.Tab("漫画"));
        tabSegment.addTab(new QMUITabSegment.Tab("磁力"));
        tabSegment.addTab(new QMUITabSegment.Tab("云盘"));
        tabSegment.notifyDataChanged();
    }

    /**
     * action_collect is found again on each inflation; collect and enableCollectButton act on
     * whichever item is current.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.anime_detail, menu);
        action_collect = menu.findItem(R.id.action_collect);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Collect and un-collect both go to the presenter, which reports the new state back
            // through collect.
            case R.id.action_collect:
            case R.id.action_un_collect:
                mPresenter.collect();
                break;
            case R.id.action_share:
                // The share sheet is built once. Item tag 0 or 1 is passed to shareWebPage as the
                // share target. Without detail data, a generic title and the logo are shared
                // instead of the cover.
                if (bottomSheet == null) {
                    QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
                    builder.addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
                    builder.addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
                    builder.setAddCancelBtn(true);
                    builder.setOnSheetItemClickListener((dialog, itemView) -> {
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        if (animeDetail != null) {
                            MiniProgramUtil.getInstance().shareWebPage(animeDetail.getTitle(),
                                    animeDetail.getIntro(), BitmapFactory.decodeFile(tempCoverFilePath),
                                    null, tag);
                        } else {
                            MiniProgramUtil.getInstance().shareWebPage("快来, 全网动漫免费看!",
                                    "", BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round),
                                    null, tag);
                        }
                    });
                    bottomSheet = builder.build();
                }
                bottomSheet.show();
                break;
            case R.id.action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchKey", tv_title.getText().toString());
                startActivity(intent);
                break;
        }
        // Always calls through to super, including for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-runs loading for the new link in the existing instance. Only mToolBar's title is updated
     * here; the header text refreshes when bindHeaderView runs again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mToolBar.setTitle(intent.getStringExtra("title"));
        animeLink = intent.getStringExtra("link");
        mPresenter.reload(animeLink);
    }

    /**
     * Builds the Dagger graph with this view in AnimeDetailModule, which provides mPresenter.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerAnimeDetailComponent.builder()
                .animeDetailModule(new AnimeDetailModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    /**
     * The comment button stays hidden while loading and reappears in hideLoading.
     */
    @Override
    public void showLoading() {
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.setListener(null);
        rotateloading.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils.show(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the known dialogs before the activity is destroyed.
        DialogUtils.dismissAll(passwordDialog, commentDialog, loadFailDialog, errorDialog, reportHintDialog);
        super.onDestroy();
    }

    /**
     * Stores the state even before the menu exists, so the toolbar swap can reapply it once
     * action_collect is found.
     */
    @Override
    public void collect(boolean isCollect) {
        this.isCollect = isCollect;
        if (action_collect == null) return;
        if (isCollect)
            action_collect.setIcon(R.drawable.collect);
        else
            action_collect.setIcon(R.drawable.un_collect);
    }

    @Override
    public void enableCollectButton(boolean enabled) {
        // Expects the options menu to have been created already, since action_collect is used
        // directly.
        action_collect.setEnabled(enabled);
    }

    boolean isCollect = false;

    /**
     * A link on OLD_HOST is rewritten to NEW_HOST, the global fallback flag is set and the link is
     * reloaded. A later failure reaches the "load failed" dialog as long as the rewritten link no
     * longer begins with OLD_HOST.
     */
    @Override
    public void loadFail() {
        if (StringUtils.isNotEmpty(animeLink) && animeLink.startsWith(Api.OLD_HOST)) {
            animeLink = animeLink.replace(Api.OLD_HOST, Api.NEW_HOST);
            Api.useFallbackHost = true;
            mPresenter.reload(animeLink);
        } else {
            if (loadFailDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("加载失败!");
                builder.content("1.可以尝试切换网络后重试\n2.该视频源可能正在维护，一般24小时内恢复\n3.如果是收藏的内容，可能是缓存地址已过期, 请重新搜索\n\n是否搜索切换视频源？");
                builder.positiveText("切换");
                builder.negativeText("关闭");
                // Switching searches the current title in SearchActivity and closes this screen;
                // closing goes back.
                builder.onPositive((dialog, which) -> {
                    Intent intent = new Intent(this, SearchActivity.class);
                    intent.putExtra("searchKey", tv_title.getText().toString());
                    startActivity(intent);
                    finish();
                });
                builder.onNegative((dialog, which) -> {
                    dialog.dismiss();
                    onBackPressed();
                });
                builder.cancelable(false);
                loadFailDialog = builder.build();
            }
            loadFailDialog.show();
        }
    }

    MaterialDialog passwordDialog;
    MaterialDialog commentDialog;

    MaterialDialog reportCommentDialog;
    MaterialDialog commentOperateDialog;
    MaterialDialog commentHideDialog;
    MaterialDialog reportHintDialog;
    Comment targetComment;

    /**
     * Receives the sticky APP_ERROR event on the main thread and shows a dialog with no close
     * button; autoDismiss false keeps it open after the download button is pressed.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "APP_ERROR")
    public void update(String info) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("提示");
        builder.content("APP异常, 请卸载后重新到官网下载安装");
        builder.positiveText("官网下载");
        builder.onPositive((dialog, which) -> {
            LinkUtils.copyToClipboard("http://app-download.example");
            LinkUtils.openUrl("http://app-download.example", "请到浏览器打开");
        });
        builder.autoDismiss(false);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.build().show();

        // 删除这条粘性事件
        EventBus.getDefault().removeStickyEvent(AppConfig.UpdateInfo.class, "APP_ERROR");
    }

    /**
     * Built once and reused; sharing uses the cover file downloaded in bindHeaderView as its
     * thumbnail.
     */
    @Override
    public void showReportCommentDialog(long commentId) {
        if (reportHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("已收到您的举报");
            builder.content("多人举报后将会对该用户做出处罚, 您也可以分享给好友或查看更多被举报内容!");
            builder.positiveText("分享");
            builder.onPositive((dialog, which) -> {
                MiniProgramUtil.getInstance().shareMiniProgram("这个人好像在搞黄色，快来抓住他!"
                        , "pages/detail/detail?id=" + commentId
                        , BitmapFactory.decodeFile(tempCoverFilePath));
            });
            builder.negativeText("查看更多");
            builder.onNegative((dialog, which) -> {
                MiniProgramUtil.getInstance().launchMiniProgram(null);
            });
            reportHintDialog = builder.build();
        }
        reportHintDialog.show();
    }
}
