/*
 * Builds the home screen: a banner carousel, four shortcut buttons, and a tab strip whose tabs
 * each page to a child fragment. initData sizes the header from the screen, colors it through
 * updateThemeColor, and fills the tabs and pager from the category list. The banner list is shared
 * by three writers. bindBanner replaces it with presenter data, a native ad is spliced into it
 * when the ad SDK returns one, and LocalImageHolderView renders each entry. On each resume the
 * presenter decides whether to request an ad, and a loaded ad makes the presenter reload the
 * banners. A static click listener picks a target for plain banners by the item's type string.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.valberex.dddm.R;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.dagger.component.DaggerHomeComponent;
import info.quanovan.musicdownload.di.module.HomeChildModule;
import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.BannerItem;
import info.quanovan.musicdownload.mvp.presenter.HomePresenter;
import info.quanovan.musicdownload.ui.activity.AdBaseActivity;
import info.quanovan.musicdownload.ui.activity.CommentManageActivity;
import info.quanovan.musicdownload.ui.activity.DonateActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.RankingActivity;
import info.quanovan.musicdownload.ui.activity.ScheduleActivity;
import info.quanovan.musicdownload.ui.activity.SearchActivity;
import info.quanovan.musicdownload.ui.activity.TaskActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.HomePagerAdapter;
import info.quanovan.musicdownload.ui.view.BannerHolderCreator;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.SpanBuilder;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.MiniProgramUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContract.View {

    /**
     * Ad loader, rebuilt on each loadAd call; it holds the listener that writes into banners.
     */
    private com.qq.e.ads.nativ.NativeUnifiedAD mAdManager;
    /**
     * The ad currently spliced into banners. It is destroyed before a newer ad replaces it and in
     * onDestroy, and it is paused or resumed alongside the fragment.
     */
    private com.qq.e.ads.nativ.NativeUnifiedADData mAdData;

    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    /**
     * Backing list handed to convenientBanner in initData. It is edited in place and never
     * reassigned, so the carousel's notifyDataSetChanged sees every change.
     */
    List<BannerItem> banners = new ArrayList<>();
    /**
     * Pager pages, index-aligned with the tabs added in initData.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;

    @BindView(R.id.viewPager)
    ViewPager mViewPage;

    @BindView(R.id.view_top)
    View view_top;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.ll_ranking)
    LinearLayout ll_ranking;
    @BindView(R.id.ll_recommend)
    LinearLayout ll_recommend;
    @BindView(R.id.ll_schedule)
    LinearLayout ll_schedule;
    @BindView(R.id.ll_category)
    LinearLayout ll_category;

    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    /**
     * Search opens straight away. The score entry first checks the login state and sends
     * logged-out users to the login screen with a toast instead.
     */
    @OnClick({R.id.iv_score, R.id.iv_search})
    void clickView(View v){
        switch (v.getId()){

            case R.id.iv_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
                break;
            case R.id.iv_score:
                if (!UserManager.isLoggedIn()) {
                    ToastUtils.showToast("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                startActivity(new Intent(getActivity(), TaskActivity.class));
                getActivity().overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
                break;
        }
    }

    /**
     * Recreated by each updateThemeColor call. The label rows in initData forward their clicks to
     * whichever button the field holds at click time.
     */
    FloatingActionButton fab_schedule;
    FloatingActionButton fab_ranking;
    FloatingActionButton fab_category;
    FloatingActionButton fab_recommend;

    /**
     * Builds a themed round button and inserts it at index 0 of rootView, so it sits before the
     * row's existing children. Its touch area is widened by 1000 px through the UI library helper.
     * The custom 46dp size and white ripple are set only on Lollipop and above; older devices get
     * the normal size.
     */
    private FloatingActionButton createFab(@ColorInt int color, @DrawableRes int icon, LinearLayout rootView) {

        FloatingActionButton fabSchedule = new FloatingActionButton(getContext());

        fabSchedule.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fabSchedule.setBackgroundTintList(ColorStateList.valueOf(color));
        fabSchedule.setImageResource(icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fabSchedule.setCustomSize(DensityUtils.dp(46f));
            fabSchedule.setRippleColor(ColorUtils.getColor(R.color.white));
        } else {
            fabSchedule.setSize(FloatingActionButton.SIZE_NORMAL);
        }

        ViewCompat.setElevation(fabSchedule, DensityUtils.dp(5f));
        rootView.addView(fabSchedule, 0);
        QMUIViewHelper.expendTouchArea(fabSchedule, 1000);
        return fabSchedule;
    }

    HomePagerAdapter pagerAdapter;

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the root view's own layout params are not taken from
        // container.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    /**
     * Requests one native ad. On success the old ad is destroyed and any earlier "TXAD" entry is
     * removed, so repeated resumes never stack ads. The new ad is placed at slot 0 for VIP users
     * and slot 1 otherwise. Example: with 3 banners and a non-VIP user, it lands second. With 1
     * banner, 1 is not less than the size, so it is appended, which is also slot 1.
     * mPresenter.load() then refreshes the banners, and bindBanner re-adds the ad.
     */
    private void loadAd() {
        mAdManager = new com.qq.e.ads.nativ.NativeUnifiedAD(getContext(), "YOUR_AD_POS_ID", new com.qq.e.ads.nativ.NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<com.qq.e.ads.nativ.NativeUnifiedADData> list) {
                // The callback can arrive after the view is torn down, when the bound views are
                // null.
                if(convenientBanner==null){
                    return;
                }
                if(banners == null){
                    return;
                }
                if (list != null && list.size() > 0) {
                    if (mAdData != null) {
                        mAdData.destroy();
                    }

                    //避免重复添加
                    if(banners.size()>0) {
                        // Removing inside a for-each is only tolerated here because the loop
                        // breaks right after the single removal.
                        for (BannerItem banner : banners) {
                            if("TXAD".equals(banner.getType())){
                                banners.remove(banner);
                                break;
                            }
                        }
                    }

                    mAdData = list.get(0);
                    // Reports the ad's own eCPM back to the SDK as the winning price before the ad
                    // is shown.
                    mAdData.sendWinNotification(mAdData.getECPM());
                    // When banners is still empty the ad is only kept in mAdData. bindBanner adds
                    // it once real banners arrive.
                    if(banners.size()>0){
                        BannerItem ad = new BannerItem();
                        ad.setType("TXAD");
                        ad.setmAdData(mAdData);
                        int index = UserManager.isVip() ? 0 : 1;
                        if(banners.size()>index){
                            banners.add(index,ad);
                        }else {
                            banners.add(ad);
                        }

                        convenientBanner.notifyDataSetChanged();
                    }

                    mPresenter.load();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.debugInfo(adError.getErrorCode() + ";;" + adError.getErrorMsg());
            }
        });

        // 请求广告数据
        mAdManager.loadData(1);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The tag marks that the status-bar height was already added, so a second initData does
        // not grow the bar twice. Example: a 56 px bar with a 24 px status bar becomes 80 px once,
        // with 24 px top padding.
        if(ll_top!=null && ll_top.getTag()==null && LinkUtils.isImmersive()) {
            int statusBarHeight = LinkUtils.getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = ll_top.getLayoutParams();
            layoutParams.height += statusBarHeight;
            ll_top.setLayoutParams(layoutParams);
            ll_top.setPadding(ll_top.getPaddingLeft(),statusBarHeight,ll_top.getPaddingRight(),ll_top.getPaddingBottom());
            ll_top.setTag(1);
        }
        // The lambdas read the fab fields when clicked, so they keep working after
        // updateThemeColor swaps in new buttons.
        ll_schedule.setOnClickListener(v -> fab_schedule.performClick());
        ll_ranking.setOnClickListener(v -> fab_ranking.performClick());
        ll_category.setOnClickListener(v -> fab_category.performClick());
        ll_recommend.setOnClickListener(v -> fab_recommend.performClick());

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) convenientBanner.getLayoutParams();
        // Banner height is 40% of the screen's shorter side, using width in portrait and height in
        // landscape. For example, 1080 px wide in portrait gives 432 px.
        layoutParams.height = (int) ((double)(ScreenUtils.isPortrait()?ScreenUtils.getScreenWidth():ScreenUtils.getScreenHeight())*0.4);
        convenientBanner.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams) view_top.getLayoutParams();
        // The colored backdrop behind the header is 30% of the same side, 324 px in the 1080 px
        // example.
        topLayoutParams.height = (int) ((double)(ScreenUtils.isPortrait()?ScreenUtils.getScreenWidth():ScreenUtils.getScreenHeight())*0.3);
        view_top.setLayoutParams(topLayoutParams);

        // Runs before the tabs are filled, so here it only colors the header and creates the four
        // buttons.
        updateThemeColor();

        // Passes the shared banners list itself, which is empty until bindBanner or the ad
        // callback fills it.
        convenientBanner.setPages(new BannerHolderCreator(), banners);
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);


        int space = QMUIDisplayHelper.dp2px(getContext(),25);
        mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.textNormalColor));
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(ThemeUtils.getThemeColor()));
        mTabSegment.setHasIndicator(true);
        mTabSegment.setTabTextSize(DensityUtils.sp(14f));
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);

        // Adapter titles are off, so the tabs added by hand below are the ones shown. They must
        // stay in the same order as fragments.
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(space,0,0,0);

        // One tab and one page per category. The "漫图" category gets an ImageHomeFragment, and
        // every other category gets a HomeChildFragment built from its name.
        for (String category : LinkTextUtils.getCategories()) {
            mTabSegment.addTab(new QMUITabSegment.Tab(category));
            if("漫图".equals(category)){
                fragments.add(new ImageHomeFragment());
            }else{
                fragments.add(HomeChildFragment.newInstance(category));
            }
        }

        //设置完所有Tab内容之后,最后一定要调用notifyDataChanged()来更新布局
        mTabSegment.notifyDataChanged();
        // Tab 0 is selected before the pager has an adapter; the adapter is attached on the next
        // lines.
        mTabSegment.selectTab(0);

        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), fragments);
        mViewPage.setAdapter(pagerAdapter);

        // A promotional dialog shows only when the promo flag is on and the current time falls
        // inside a fixed start and end time. The two bounds are parsed by different DateUtils
        // overloads.
        if(AdConfig.isPromoEnabled() && DateUtils.toMillis("2021-02-11 00:00:00")<=System.currentTimeMillis()
                && System.currentTimeMillis()<=DateUtils.toMillis("2021-02-15 23:59:59",DateUtils.DATE_TIME_FORMAT)){
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("祝大家新年快乐~");
            SpanBuilder spanBuilder = new SpanBuilder("示例番剧祝各位小伙伴2021新年快乐！！！春节期间激活会员既有机会获取免单~ 永久会员活动将于2月15号结束~\n");
            spanBuilder.append("关注微信公众号: ",new ForegroundColorSpan(ColorUtils.getColor(R.color.colorToolbar_red)));
            spanBuilder.appendSpans("晴空小站", new RelativeSizeSpan(1.3f),new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_blue)));
            spanBuilder.append(" 并发送 '666' 即有机会领取手办、现金红包、永久会员！",new ForegroundColorSpan(ColorUtils.getColor(R.color.colorToolbar_red)));
            builder.content(spanBuilder);
            // Not cancelable and with autoDismiss off, so each button has to dismiss the dialog
            // itself. The positive and neutral handlers leave it open.
            builder.cancelable(false);
            builder.checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> {

            });
            builder.autoDismiss(false);
            builder.positiveText("领取福利");
            builder.negativeText("关闭");

            // Copies the account name to the clipboard and shows a toast.
            builder.onPositive((dialog, which) -> {
                LinkUtils.copyText("晴空小站");
                ToastUtils.showLongToast("公众号名称已复制, 请到微信中搜索关注即可获取");
            });
            // Only the close button dismisses, and it stores the "don't show again" choice before
            // doing so.
            builder.onNegative((dialog, which) -> {
                if(dialog.isPromptCheckBoxChecked()){
                    AdConfig.setPromoHidden(true);
                }
                dialog.dismiss();
            });

            builder.neutralText("捐赠激活");
            builder.onNeutral((dialog, which) -> LinkUtils.openDonation(getActivity()));
            homeHintDialog = builder.build();
            homeHintDialog.show();
        }
    }

    /**
     * Kept so onDestroy can dismiss a dialog still on screen.
     */
    MaterialDialog homeHintDialog;

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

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

    /**
     * Only calls showLoading, which is empty here.
     */
    public void refreshData() {
        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdData!=null)mAdData.resume();
        // The presenter decides per resume whether an ad is wanted. A true result runs loadAd,
        // whose callback itself ignores results arriving after the views are gone.
        mPresenter.isLoadAd().subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean isLoadAd) {
                if(isLoadAd){
                    loadAd();
                }
            }
        });
        // The banner can be null if the view was not bound yet.
        if (convenientBanner != null)
            convenientBanner.startTurning();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scrolling while hidden; onResume restarts it.
        convenientBanner.stopTurning();
    }

    @Override
    public void onDestroy() {
        // Releases the native ad before the superclass teardown.
        if(mAdData!=null)mAdData.destroy();
        super.onDestroy();
        DialogUtils.dismiss(homeHintDialog);
    }

    @Override
    public RxPermissions getRxPermissions() {
        return null;
    }


    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Injects mPresenter, which onResume and the ad callback use, so this must run before
        // either of them.
        DaggerHomeComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .homeChildModule(new HomeChildModule(this))
                .build()
                .inject(this);
    }


    /**
     * Static and shared by all plain banner holders. The BannerItem comes from the view tag that
     * updateUI sets. "AD_BUY" does nothing. "AD" goes to the donate screen when the link contains
     * a fixed marker, otherwise to the in-app web screen. "WXAPP" opens through the mini-program
     * helper, falling back to an app link plus a tip. "TBAD" launches a fixed external browser
     * activity. Any other type opens as a web link or in the browser. The last branch casts the
     * context to Activity, so the view must sit in an activity.
     */
    public static View.OnClickListener onBannerClickListener = v -> {
        BannerItem item = (BannerItem) v.getTag(R.string.tag_view_line);
        if(item==null)return;
        if("AD_BUY".equals(item.getType())){
        }else
        if("AD".equals(item.getType())){
            if(item.getLink().contains("a924487fdaab")){
                Intent intent = new Intent(v.getContext(), DonateActivity.class);
                intent.putExtra("cover",item.getImg());
                v.getContext().startActivity(intent);
            }else{//AgentWebActivity
                Intent intent = new Intent(v.getContext(), AgentWebActivity.class);
                intent.putExtra("title", item.getTitle());

                intent.putExtra("url", item.getLink());
                v.getContext().startActivity(intent);
            }
        }else if("WXAPP".equals(item.getType())){
            if(MiniProgramUtil.getInstance().isWeChatInstalled()) {
                MiniProgramUtil.getInstance().openLink(item.getLink());
            }else{
                LinkUtils.openApp(item.getUrl(),"未找到可打开应用!");
                ToastUtils.showTip("微信搜索：晴空小站 。获取更多内容~");
            }
        }else if("TBAD".equals(item.getType())){
            // The explicit component fails when that app is missing; the exception is only
            // printed, so the click silently does nothing.
            try {
                Intent intent = new Intent();
                intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                intent.setData(Uri.parse(item.getLink()));
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if(LinkTextUtils.isWebLink(item.getLink())){
                LinkUtils.openInWebView((Activity) v.getContext(),item.getTitle(),item.getLink());
            }else{
                LinkUtils.openInBrowser((Activity) v.getContext(),item.getTitle(),item.getLink());
            }
        }
    };

    /**
     * Replaces all banners with bannerItems. If an ad is already loaded and the list is not empty,
     * the ad is appended to the caller's list first, so it ends up last rather than at the slot
     * loadAd picks. Auto-scrolling restarts every 3000 ms.
     */
    @Override
    public void bindBanner(List<BannerItem> bannerItems) {
        banners.clear();
        if(mAdData!=null && StringUtils.isNotEmpty(bannerItems)){
            BannerItem ad = new BannerItem();
            ad.setType("TXAD");
            ad.setmAdData(mAdData);
            bannerItems.add(ad);
        }
        banners.addAll(bannerItems);
        convenientBanner.notifyDataSetChanged();
        convenientBanner.startTurning(3000);
    }

    /**
     * Pushes the current theme color to every child page, the tab highlight, and the header. It
     * then removes and recreates the four shortcut buttons in the new color, rebinding their click
     * targets. The early return covers calls made before views are bound.
     */
    public void updateThemeColor(){
        if(mTabSegment==null)return;
        if(StringUtils.isNotEmpty(fragments)){
            for (BaseFragment fragment : fragments) {
                if(fragment==null) continue;
                if(fragment instanceof HomeChildFragment){
                    ((HomeChildFragment) fragment).updateThemeColor();
                }else if(fragment instanceof ImageHomeFragment){
                    ((ImageHomeFragment) fragment).updateThemeColor();
                }
            }
        }
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(ThemeUtils.getThemeColor()));
        int themeColor = ColorUtils.getColor(ThemeUtils.getThemeColor());
        view_top.setBackgroundColor(themeColor);
        ll_top.setBackgroundColor(themeColor);


        // The old button is removed first; otherwise each call would add another button at index 0
        // of the row.
        if(fab_schedule!=null)ll_schedule.removeView(fab_schedule);
        fab_schedule = createFab(themeColor,R.drawable.schedule,ll_schedule);

        if(fab_category!=null)ll_category.removeView(fab_category);
        fab_category = createFab(themeColor,R.drawable.chatgpt,ll_category);

        if(fab_ranking!=null)ll_ranking.removeView(fab_ranking);
        fab_ranking = createFab(themeColor,R.drawable.ranking,ll_ranking);

        if(fab_recommend!=null)ll_recommend.removeView(fab_recommend);
        fab_recommend = createFab(themeColor,R.drawable.message_white,ll_recommend);


        fab_schedule.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), ScheduleActivity.class));
        });

        fab_category.setOnClickListener(view -> {
            if(MiniProgramUtil.getInstance().isWeChatInstalled()) {
                // Opens the mini program with no path; without the messaging app installed, only a
                // tip is shown.
                MiniProgramUtil.getInstance().openMiniProgram(null);
            }else{
                ToastUtils.showTip("未安装微信APP，无法自动跳转。您可以微信搜索「示例助手」小程序打开~");
            }
        });

        fab_ranking.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), RankingActivity.class));
        });

        fab_recommend.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), CommentManageActivity.class));
        });

    }

    /**
     * One carousel page. For "TXAD" items it binds the native ad into its container and leaves
     * clicks to the SDK. Other items get their image and title plus the shared static click
     * listener.
     */
    public static class LocalImageHolderView extends Holder<BannerItem> {

        private NativeAdContainer nativeAdContainer;
        private ImageView imageView;
        private TextView titleView;
        public LocalImageHolderView(int viewType, View view) {
            super(view);
            // nativeAdContainer is looked up only for AD_TYPE holders and stays null otherwise,
            // while "TXAD" binding passes it to the SDK.
            if(viewType==BannerHolderCreator.AD_TYPE) {
                nativeAdContainer = view.findViewById(R.id.nativeAdContainer);
            }
            imageView = view.findViewById(R.id.iv_image);
            titleView = view.findViewById(R.id.tv_title);
            CardView cardView =  view.findViewById(R.id.cardview);
        }

        /**
         * Resolved lazily from the hosting context and cached. The cast assumes any AdBaseActivity
         * host implements AdClickCallback; other hosts leave it null, and the ad events then
         * report nothing.
         */
        AdCallbacks.AdClickCallback adClickCallback = null;
        @Override
        public void updateUI(BannerItem data) {
            if("TXAD".equals(data.getType())){
                if(adClickCallback==null && imageView.getContext() instanceof AdBaseActivity){
                    adClickCallback = (AdCallbacks.AdClickCallback) imageView.getContext();
                }
                NativeUnifiedADData mAdData = data.getmAdData();
                // Only the image is registered as clickable, so ad clicks go through the SDK and
                // onADClicked, not onBannerClickListener.
                ArrayList<View> clickableViews = new ArrayList<View>() {{ add(imageView);}};
                mAdData.bindAdToView(imageView.getContext(),nativeAdContainer,null,clickableViews);
                mAdData.setNativeAdEventListener(new NativeADEventListener() {


                    @Override
                    public void onADExposed() {
                        if(adClickCallback!=null)
                            adClickCallback.onShow();
                    }

                    @Override
                    public void onADClicked() {
                        // Reports the click with the same ad position id that loadAd requested.
                        if(adClickCallback!=null)
                        adClickCallback.onClick("YOUR_AD_POS_ID");
                    }

                    @Override
                    public void onADError(AdError adError) {
                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });

                // Ad pages show the ad's own image and description instead of BannerItem fields.
                RetrofitClient.getImageLoader().loadImage(imageView.getContext(),
                        GlideImageConfig.builder().imageView(imageView).url(mAdData.getImgUrl()).enableCrossFade(false).build());
                titleView.setText(mAdData.getDesc());
            }else {
                RetrofitClient.getImageLoader().loadImage(imageView.getContext(),
                        GlideImageConfig.builder().imageView(imageView).url(data.getImg()).enableCrossFade(false).build());
                titleView.setText(data.getTitle());
                // The tag is what onBannerClickListener reads back, so it must be set with the
                // same key before the listener fires.
                imageView.setTag(R.string.tag_view_line, data);
                imageView.setOnClickListener(onBannerClickListener);
            }
        }
    }

}
