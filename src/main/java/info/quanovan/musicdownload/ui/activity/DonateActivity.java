/*
 * Runs the membership purchase screen: three price tiers, contact hints whose tappable spans copy
 * an account name or open a help page, and an optional cover image scaled to the screen width.
 * initData fills the static views from the AppInfo config and the DialogStore prices, and onResume
 * rebuilds the lower reminder every time the screen comes back, for example after LoginActivity.
 * Tapping a tier first requires login, then opens a payment-method sheet whose listener reads
 * tempClickViewId to learn which tier was tapped. That path either creates an order, runs the
 * Alipay SDK payment and then refreshes and saves the user's info, or opens a dialog that tells
 * the user to pay by QR code with their UID as a remark. Dialogs are built on first use, cached in
 * fields, reused, and dismissed together in onDestroy.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.PayOrder;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.DialogStore;
import info.quanovan.musicdownload.util.storage.AppInfo;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.SpanBuilder;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.AlipayUtil.MiniAppOpener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class DonateActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;
    @BindView(R.id.tv_not)
    TextView tv_not;
    @BindView(R.id.tv_remind)
    QMUISpanTouchFixTextView tv_remind;
    @BindView(R.id.tv_remind_top)
    QMUISpanTouchFixTextView tv_remind_top;
    @BindView(R.id.tv_description)
    TextView tv_description;

    /**
     * Each cached dialog below is built on first use and reused afterwards, so text captured at
     * build time, such as the UID shown in aliDialog and wxDialog, comes from the first build;
     * onDestroy dismisses them together.
     */
    MaterialDialog activateDialog = null;
    QMUIBottomSheet bottomSheet;
    MaterialDialog payDialog = null;
    MaterialDialog aliDialog;
    MaterialDialog wxDialog;
    MaterialDialog loginDailog;

    private static final String D_URL = "https://help.example/p/activate-guide";
    private static final String W_MORE = "";

    /**
     * Read by index 0 to 5 in initData, so the list must hold at least six entries or get()
     * throws.
     */
    List<String> prices;
    /**
     * Reloaded from UserManager in every onResume, then updated in place and saved again by the
     * post-payment refresh in createOrderInfo.
     */
    UserInfo userInfo;
    String uid;

    /**
     * Filled in initData from AppConfig or from built-in defaults; the span code in initData and
     * onResume calls length() on these, so they must be non-null by then.
     */
    private String WX_CODE;
    private String WX_PUBLIC_NAME;
    private String wxCodePic = "https://img.example/wechat_pay_code.png";
    /**
     * Kept as initialised only when AppInfo.getConfig() returns null; with a config present, both
     * picture URLs are replaced by the config's values.
     */
    private String aliCodePic = "https://img.example/alipay_code.jpg";

    long toPayTime = System.currentTimeMillis();
    /**
     * Outcome of the last post-payment refresh: 0 no change, 1 show the activation dialog, -1
     * theme reset; createOrderInfo sets it back to 0 before each order.
     */
    int changeVip = 0;

    private void activateMember() {
        RetrofitClient.getInstance()
                .obtainRetrofitService(CommentApi.class)
                .activate()
                .doOnNext(apiResult -> {
                    userInfo.setVip(1);
                    UserManager.saveUserInfo(userInfo);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        ToastUtils.showShort(getString(R.string.activie_success));
                        EventBus.getDefault().post("", "ACTIVATED");
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        if (code == 0) {
                            ToastUtils.showLong(getString(R.string.active_error));
                        }
                    }
                });
    }

    //创建订单 唤起支付
    private void createOrderInfo(String type) {
        // Reset first so that an earlier payment's result can't trigger the dialog for this one.
        changeVip = 0;
        // The order info from the server feeds PayTask.payV2 inside flatMap; subscribeOn(io) keeps
        // that blocking SDK call off the main thread, and the map it returns reaches onNext on the
        // main thread.
        RetrofitClient.getInstance()
                .obtainRetrofitService(CommentApi.class)
                .createOrder(type)
                .flatMap(payOrder -> Observable.just(new PayTask(this)
                        .payV2(payOrder.getInfo(), true)))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(DonateActivity.this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> result) {
                        // Only this one status shows the SDK's memo text; every result, including
                        // failures, still goes on to the membership refresh below.
                        if ("6001".equals(result.get("resultStatus"))) {
                            ToastUtils.showToast(result.get("memo"));
                        }
                        //检查会员状态
                        RetrofitClient.getInstance()
                                .obtainRetrofitService(CommentApi.class)
                                .getUserInfo()
                                .doOnNext(userInfo1 -> {
                                    // A vip() value of -1 clears the stored user and returns
                                    // early; since changeVip is still 0, the subscriber below
                                    // shows no dialog.
                                    if (userInfo1.vip() == -1) {
                                        userInfo = null;
                                        UserManager.clearUserInfo();
                                        return;
                                    }
                                    //如果之前不是会员 现在变成会员 则提示
                                    if (!UserManager.isVip() && UserManager.isExpired(userInfo1.getExpire())) {
                                        changeVip = 1;
                                    } else if (UserManager.isVip() && !UserManager.isExpired(userInfo1.getExpire())) {
                                        // This branch also resets the theme through
                                        // ThemeUtils.setTheme(0) before the new state is saved.
                                        changeVip = -1;
                                        ThemeUtils.setTheme(0);
                                    }
                                    // Copies only the server fields the app keeps onto the cached
                                    // userInfo, converting the boolean getVip() into 1 or 0, and
                                    // saves it so other screens read the refreshed state.
                                    userInfo.setVip(userInfo1.getVip() ? 1 : 0);
                                    userInfo.setExpire(userInfo1.getExpire());
                                    userInfo.setScore(userInfo1.getScore());
                                    userInfo.setCollectionMax(userInfo1.getCollectionMax());
                                    userInfo.setAvatar(userInfo1.getAvatar());
                                    UserManager.saveUserInfo(userInfo);

                                }).subscribeOn(Schedulers.io())
                                .compose(RxLifecycleUtils.bindUntilEvent(DonateActivity.this, ActivityEvent.DESTROY))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<UserInfo>() {
                                    // Runs after the refreshed info is saved;
                                    // bindUntilEvent(DESTROY) stops delivery once the activity is
                                    // destroyed, so the dialog is never built on a dead activity.
                                    @Override
                                    public void onNext(UserInfo userInfo1) {
                                        if (changeVip == 1) {
                                            MaterialDialog.Builder builder = new MaterialDialog.Builder(DonateActivity.this);
                                            builder.title("提示");
                                            builder.content("会员已激活，感谢您对嘀嘀动漫的大力支持");
                                            builder.cancelable(false);
                                            builder.positiveText("确定");
                                            builder.onPositive(((dialog, which) -> dialog.dismiss()));
                                            builder.build().show();
                                        }
                                    }

                                    // Failures of the refresh are swallowed here, so the user sees
                                    // nothing beyond the payment result itself.
                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                    }
                });
    }

    private void showActivateDialog() {
        if (activateDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("提示");
            builder.content("激活失败, 是否获取帮助");
            builder.positiveText("打开");
            builder.onPositive((dialog, which) -> {
                if (!LinkUtils.openUrl("https://help.example/p/activate-guide", "打开失败, 已复制链接地址，请到浏览器中打开!")) {
                    LinkUtils.copy("https://help.example/p/activate-guide");
                }
            });
            activateDialog = builder.build();
        }
        activateDialog.show();
    }

    /**
     * Hint shown from tv_not; built once, then reused.
     */
    MaterialDialog hintDialog;

    /**
     * cancelable(false) forces a choice of one of the three buttons. Each of the first two opens a
     * new follow-up dialog with the matching instructions, while the neutral button has no handler
     * and only closes the hint.
     */
    private void showDialog() {
        if (hintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(DonateActivity.this);
            builder.title("提示");
            builder.content("是否已经完成支付并备注了UID（APP登录后点头像进去就可以看到UID, 需是付款前备注，付款后备注无效）");
            builder.positiveText("是的");
            builder.onPositive((dialog, which) -> {
                MaterialDialog.Builder builder2 = new MaterialDialog.Builder(DonateActivity.this);
                builder2.content("感谢您的支持, 会员将稍后为您自动激活（夜间比较慢），请耐心等待。若12小时未激活请立即联系页面下方微信号\n" +
                        "请您放心，客服不是一直在看手机，但看到消息后一定会处理的");
                builder2.build().show();
            });
            builder.negativeText("忘记备注");
            builder.onNegative((dialog, which) -> {
                MaterialDialog.Builder builder2 = new MaterialDialog.Builder(DonateActivity.this);
                builder2.content("抱歉，没有备注UID无法为您自动完成激活，请联系微信人工客服告知（支付宝付款的可以直接留言），24小时内回复\n" +
                        "请您放心，客服不是一直在看手机，但看到消息后一定会处理的");
                builder2.build().show();
            });
            builder.neutralText("未支付");
            builder.cancelable(false);
            hintDialog = builder.build();
        }
        hintDialog.show();
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_donate;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A null config falls back to built-in contact values, and the QR picture URLs keep their
        // field defaults.
        AppConfig appConfig = AppInfo.getConfig();
        prices = DialogStore.getPrices();
        if (appConfig != null) {
            WX_CODE = appConfig.getWxCode();
            WX_PUBLIC_NAME = appConfig.getWxPublicName();
            wxCodePic = appConfig.getWxCodePic();
            aliCodePic = appConfig.getAliCodePic();
        } else {
            //默认
            WX_CODE = "sample_wechat_id";
            WX_PUBLIC_NAME = "示例公众号";
        }
        // WX_CODE is concatenated into remind, so indexOf always finds it here and the span range
        // is valid; tapping it copies the ID and shows a toast.
        String remind = "会员和捐赠问题请联系微信号：" + WX_CODE + " 处理, 其他方式如公众号、邮件、电话等可能会看不到~";
        SpannableString spannable = new SpannableString(remind);
        int s = remind.indexOf(WX_CODE);
        int e = s + WX_CODE.length();

        QMUITouchableSpan linkSpan = new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar),
                ColorUtils.getColor(R.color.app_color_description), ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.white)) {
            @Override
            public void onSpanClick(View widget) {
                LinkUtils.copy(WX_CODE);
                ToastUtils.showToast("微信号已复制, 请到微信中搜索添加!");
            }
        };

        spannable.setSpan(linkSpan, s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_remind_top.setText(spannable);

        // Each tier shows its name, the current price enlarged in red, and a second value in hint
        // colour: indices 0/1 for the first tier, 2/3 for the second, 4/5 for the third. The third
        // tier's second value has no currency sign and no strikethrough.
        tv_1.setText(new SpanBuilder("三个月\n")
                .append("￥" + prices.get(0) + "\n", new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new RelativeSizeSpan(1.5f))
                .append("￥" + prices.get(1), new StrikethroughSpan(), new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f)));
        tv_2.setText(new SpanBuilder("一年\n")
                .append("￥" + prices.get(2) + "\n", new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new RelativeSizeSpan(1.5f))
                .append("￥" + prices.get(3), new StrikethroughSpan(), new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f)));
        tv_3.setText(new SpanBuilder("永久\n")
                .append("￥" + prices.get(4) + "\n", new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new RelativeSizeSpan(1.5f))
                .append(prices.get(5), new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f)));

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // Sets a movement method so the touchable spans that onResume places in tv_remind react to
        // taps.
        tv_remind.setMovementMethod(LinkMovementMethod.getInstance());
        tv_not.setOnClickListener(v -> showDialog());
        // Any exception while building the longer text falls back to the base description alone,
        // so the screen never ends up without it.
        try {
            tv_description.setText(getString(R.string.heieh));
            // The bonus-points line with its deadline is appended only for non-members.
            if (!UserManager.isVip()) {
                tv_description.append("\n现在激活会员更可赠送最高3300积分, 积分可在任务中心兑换相应功能,该活动截止于" + DateUtils.getDeadline(1));
            }
        } catch (Exception e1) {
            tv_description.setText(getString(R.string.heieh));
        }
        // The cover is loaded only when the launching intent passes a "cover" extra; otherwise the
        // image view keeps its layout defaults and gets no click listener.
        String imageUrl = getIntent().getStringExtra("cover");
        if (imageUrl != null) {
            // Downloads to a file first so the image's real size can be read before the view is
            // resized; the request uses the application context, so Glide doesn't tie it to this
            // activity's lifecycle.
            Glide.with(getApplicationContext()).downloadOnly().load(imageUrl).into(new SimpleTarget<File>(){

                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    // The callback can arrive after the view field has been cleared, so it returns
                    // without touching the layout.
                    if (iv_cover == null) {
                        return;
                    }
                    String path = resource.getPath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
                    // allocating a bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_cover.getLayoutParams();
                    // The view width is the screen width minus 30dp, and the height keeps the
                    // image's aspect ratio. For example, a 600x900 image on a 1080px screen at
                    // density 3 gives width 1080 - 90 = 990 and height 900 / 600 * 990 = 1485.
                    int width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(30);
                    int height = (int) ((float) options.outHeight / options.outWidth * width);
                    params.height = height;
                    iv_cover.setLayoutParams(params);
                    // Loads the already downloaded local file into the resized view through the
                    // app's image loader at high priority.
                    ImageLoader imageLoader = RetrofitClient.getImageLoader();
                    imageLoader.loadImage(iv_cover.getContext(), GlideImageConfig.builder()
                            .imageView(iv_cover)
                            .priority(Priority.HIGH)
                            .url(resource.getAbsolutePath())
                            .build());
                }
            });
            // Tapping the cover previews the original URL, not the cached file.
            iv_cover.setOnClickListener(v -> {
                ImageData data = new ImageData();
                data.setUrl(imageUrl);
                PreviewImageFragment.newInstance(data).show(this);
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the cached dialogs before the window goes away keeps them from outliving the
        // activity.
        DialogUtils.dismissDialogs(activateDialog, payDialog, aliDialog, wxDialog, hintDialog, loginDailog);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        toPayTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rebuilt on every resume because login state can change while the user is away, for
            // example in LoginActivity opened from loginDailog.
            userInfo = UserManager.getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUid() + "";
            } else {
                uid = getString(R.string.click_login);
            }
            // The three values are substituted into the member_remind string resource; each span
            // range comes from indexOf on the result. If a value isn't found, indexOf gives -1,
            // setSpan throws, and the catch below shows the same text without spans.
            String remind = String.format(getString(R.string.member_remind), WX_CODE, W_MORE, WX_PUBLIC_NAME);
            SpannableString spannable = new SpannableString(remind);
            int s = remind.indexOf(WX_CODE);
            int e = s + WX_CODE.length();
            QMUITouchableSpan linkSpan = new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar),
                    ColorUtils.getColor(R.color.app_color_description), ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.white)) {
                @Override
                public void onSpanClick(View widget) {
                    LinkUtils.copy(WX_CODE);
                    ToastUtils.showToast("微信号已复制, 请到微信中搜索添加!");
                }
            };

            spannable.setSpan(linkSpan, s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s = remind.indexOf(W_MORE);
            e = s + W_MORE.length();
            QMUITouchableSpan linkSpan2 = new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar),
                    ColorUtils.getColor(R.color.app_color_description), ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.white)) {
                @Override
                public void onSpanClick(View widget) {
                    // openUrl returns false when the page can't be opened; the URL is then copied
                    // so the user can paste it into a browser, as the passed message says.
                    if (!LinkUtils.openUrl(D_URL, "打开失败, 已复制链接地址，请到浏览器中打开!")) {
                        LinkUtils.copy(D_URL);
                    }
                }
            };
            spannable.setSpan(linkSpan2, s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            s = remind.indexOf(WX_PUBLIC_NAME);
            e = s + WX_PUBLIC_NAME.length();
            QMUITouchableSpan linkSpan3 = new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar),
                    ColorUtils.getColor(R.color.app_color_description), ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.white)) {
                @Override
                public void onSpanClick(View widget) {
                    LinkUtils.copy(WX_PUBLIC_NAME);
                    ToastUtils.showToast("公众号已复制, 请到微信中搜索添加!");
                }
            };

            spannable.setSpan(linkSpan3, s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_remind.setText(spannable);


            // loginDailog has autoDismiss(false) and stays open while LoginActivity runs, so it is
            // closed here when the user returns.
            if (loginDailog != null && loginDailog.isShowing()) {
                loginDailog.dismiss();
            }
        } catch (Exception e) {
            String remind = String.format(getString(R.string.member_remind), WX_CODE, W_MORE, WX_PUBLIC_NAME);
            tv_remind.setText(remind);
        }

    }

    int tempClickViewId;

    /**
     * Bound to all three tier views. Login is checked on every tap, and only a logged-in user
     * reaches the payment-method sheet.
     */
    @OnClick({R.id.tv_1, R.id.tv_2, R.id.tv_3})
    void vip(View view) {
        if (!UserManager.isLogin()) {
            if (loginDailog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(DonateActivity.this);
                builder.title("温馨提示");
                builder.content("您还没有登录，请先注册登录后再激活会员吧！\n该会员与账号绑定，换手机或者刷机也不影响，请记住邮箱与密码！");
                builder.positiveText("注册登录");
                // With autoDismiss(false), "注册登录" opens LoginActivity but leaves this dialog up;
                // onResume closes it later, and "取消" dismisses it explicitly.
                builder.autoDismiss(false);
                builder.onPositive((dialog, which) -> {
                    startActivity(new Intent(DonateActivity.this, LoginActivity.class));
                });
                builder.negativeText("取消");
                builder.onNegative((dialog, which) -> dialog.dismiss());
                loginDailog = builder.build();
            }
            loginDailog.show();
            return;
        }
        // The sheet is built once, and its listener reads this field at click time, so storing the
        // id on each tap lets the cached sheet act on the tier tapped last.
        tempClickViewId = view.getId();
        if (bottomSheet == null) {
            QMUIBottomSheet.BottomGridSheetBuilder sheetBuilder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
            sheetBuilder.addItem(R.drawable.zfub, "支付宝(推荐)", 0, 0);
            // Item tags are 0 for Alipay and 1 for WeChat. The WeChat label, like the branch
            // chosen below, depends on DialogStore.isRemarkRequired() as it stood when the sheet
            // was built.
            sheetBuilder.addItem(R.drawable.icon_more_operation_share_friend, DialogStore.isRemarkRequired() ? "微信支付(需备注uid)" : "微信支付", 1, 0);
            sheetBuilder.setIsShowButton(true);
            sheetBuilder.setOnSheetItemClickListener((dialog, itemView) -> {
                dialog.dismiss();
                // Reads back the int tag given in addItem, which decides the branch: 0 with
                // isRemarkRequired() true goes to the in-app order flow, and everything else goes
                // to the manual pay-by-code dialogs.
                int tag = (int) itemView.getTag();
                // Maps the tapped tier to an order type: tv_1 to "MONTH", tv_2 to "YEAR", tv_3 to
                // "PERMANENT"; an unknown id creates no order but still returns.
                if (tag == 0 && DialogStore.isRemarkRequired()) {
                    switch (tempClickViewId) {
                        case R.id.tv_1:
                            createOrderInfo("MONTH");
                            break;
                        case R.id.tv_2:
                            createOrderInfo("YEAR");
                            break;
                        case R.id.tv_3:
                            createOrderInfo("PERMANENT");
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // A uid of 0 is treated as unknown: only a reminder toast is shown. Otherwise the
                // remark is copied to the clipboard, for example uid 1234 becomes "uid:1234".
                int uid = UserManager.getUid();
                String remark = "请在转账付款时备注您的UID";
                if (uid != 0) {
                    remark = "uid:" + UserManager.getUid();
                    LinkUtils.copy(remark);
                    ToastUtils.showShort("您的账号UID已复制, 请转账付款时备注");
                } else {
                    ToastUtils.showShort(remark);
                }
                //支付宝 == 0
                if (tag == 0) {
                    // Built once with the UID at that moment. autoDismiss(false) keeps it open so
                    // the checkbox checks below can return early without closing it, and each
                    // handler dismisses it itself.
                    if (aliDialog == null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                        builder.title("支付宝激活");
                        SpanBuilder content = new SpanBuilder("点击【激活】按钮即可打开支付宝付款界面,")
                                .append("付款时请备注账号UID: " + UserManager.getUid(), new RelativeSizeSpan(1.2f), new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new StyleSpan(Typeface.BOLD), 20, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                .appendText(", 一般付款后等待片刻即可自动完成激活\n" +
                                        "若无法打开支付宝可点击【付款码】按钮，扫付款码进行付款");
                        builder.content(content);
                        builder.positiveText("激活");
                        builder.onPositive((dialog1, which) -> {
                            // Both buttons require the acknowledgement checkbox to be ticked
                            // before they do anything.
                            if (!dialog1.isPromptCheckBoxChecked()) {
                                ToastUtils.showToast("请先查看付款备注方式并勾选！");
                                return;
                            }
                            // The finally block closes the dialog whether opening the payment page
                            // succeeds or throws.
                            try {
                                String appId = "YOUR_ALIPAY_PAYMENT_CODE";
                                MiniAppOpener.openMiniApp(this, appId);
                            } catch (Exception exception) {
                                ToastUtils.showLong("支付宝打开失败, 请使用付款码方式激活");
                            } finally {
                                dialog1.dismiss();
                            }
                        });
                        builder.checkBoxPrompt("已知晓付款备注方式", false, new PayNoteListener(this));
                        builder.autoDismiss(false);
                        builder.cancelable(false);
                        builder.canceledOnTouchOutside(false);
                        builder.negativeText("付款码");
                        builder.onNegative((dialog12, which2) -> {
                            if (!dialog12.isPromptCheckBoxChecked()) {
                                ToastUtils.showToast("请先查看付款备注方式并勾选！");
                                return;
                            }
                            // Previews the QR code from aliCodePic, with a bundled drawable passed
                            // as the image's temporary resource.
                            ImageData imageData = new ImageData();
                            imageData.setUrl(aliCodePic);
                            imageData.setTempImageRes(R.drawable.zfb_code);
                            PreviewImageFragment.newInstance(imageData).show(DonateActivity.this);
                            dialog12.dismiss();
                        });
                        aliDialog = builder.build();
                    }
                    aliDialog.show();
                } else {
                    //微信==1
                    if (wxDialog == null) {
                        // Same pattern as the Alipay dialog, but only the "付款码" button requires
                        // the checkbox; "添加微信" copies WX_CODE at once. The Alipay recommendation
                        // appears in the text only when a remark is required.
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                        builder.title("微信激活");
                        SpanBuilder spanBuilder = new SpanBuilder("点击【付款码】按钮，")
                                .append("扫码付款时请备注账号UID: " + UserManager.getUid(), new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_red)), new RelativeSizeSpan(1.2f), new StyleSpan(Typeface.BOLD), 20, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                .appendText(", 一般付款后等待片刻即可成功激活。" +
                                        ((DialogStore.isRemarkRequired() ? "(推荐使用支付宝-实时到账,无需备注账号)" : "") + "\n若未激活或无法支付可添加微信号: " + WX_CODE + " , " +
                                                "人工激活（若需要可先激活后付款~）。"));
                        builder.content(spanBuilder);

                        builder.positiveText("付款码");

                        builder.checkBoxPrompt("已知晓付款备注方式", false, new WxPayNoteListener(this));
                        builder.onPositive((dialog13, which) -> {
                            if (!dialog13.isPromptCheckBoxChecked()) {
                                ToastUtils.showToast("请先查看付款备注方式并勾选！");
                                return;
                            }
                            ImageData imageData = new ImageData();
                            imageData.setUrl(wxCodePic);
                            imageData.setTempImageRes(R.drawable.wx_code);
                            PreviewImageFragment.newInstance(imageData).show(DonateActivity.this);
                            dialog13.dismiss();
                        });
                        builder.negativeText("添加微信");
                        builder.onNegative((dialog14, which) -> {
                            LinkUtils.copy(WX_CODE);
                            ToastUtils.showShort("微信号已复制, 请前往微信添加好友!");
                            dialog14.dismiss();
                        });
                        builder.cancelable(false);
                        builder.autoDismiss(false);
                        builder.canceledOnTouchOutside(false);
                        wxDialog = builder.build();
                    }
                    wxDialog.show();
                }
            });
            bottomSheet = sheetBuilder.build();
        }

        // Shown on every tap, whether the sheet was just built or taken from the cache.
        bottomSheet.show();
    }

}
