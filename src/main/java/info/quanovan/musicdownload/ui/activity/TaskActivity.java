/*
 * Shows the user's point balance and lets them earn points from banner and rewarded video ads,
 * redeem a points code, and spend points on membership days, favorites capacity or an email
 * change, each through a server call run on an io thread. All four server calls follow one
 * pattern: a doOnNext step adjusts the cached UserInfo score and saves it before the main-thread
 * observer refreshes tv_score_all, so the label reads the already-updated copy. Dialogs are built
 * on first click, cached in fields for reuse and dismissed together in onDestroy. initData must
 * run before any click handler, because it loads the userInfo that the handlers read.
 */
package info.quanovan.musicdownload.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.ExchangeResult;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.AppInfo;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.AdCallbackUtil;
import info.quanovan.musicdownload.util.AdLoader;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.SpanBuilder;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.AdManager;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.MiniProgramUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * Extends AdBaseActivity so the activity itself can be handed to the ad loaders as a callback; its
 * overrides near the end forward each ad event to AdCallbackUtil.
 */
public class TaskActivity extends AdBaseActivity {
    private static final String D_URL = "https://blog.example/p/task-help";
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.bannerContainer)
    FrameLayout bannerContainer;
    @BindView(R.id.tv_score_all)
    TextView tv_score_all;
    @BindView(R.id.tv_score_hint)
    TextView tv_score_hint;
    @BindView(R.id.tv_share)
    TextView tv_share;

    /**
     * Local copy of the user's profile, loaded in initData; every score change in this class is
     * applied here and persisted via UserManager.saveUserInfo.
     */
    UserInfo userInfo;
    /**
     * Set once a rewarded video pays out; it lives only in this instance, so a new instance starts
     * at false and allows another video.
     */
    boolean completeVideoAd = false;
    /**
     * Default shown until initData replaces it with AppInfo.getWxPublicName(); the code dialog and
     * the rl_5 toast read this field, while the code dialog's copy button reads AppInfo directly.
     */
    String wxPublicName = "动漫小助手";

    /**
     * Each dialog is created on its first use and kept, so later clicks show the same instance
     * again, including any earlier input.
     */
    MaterialDialog exchangeDialog, exchangeDialog2, exchangeDialog3,
            addCollDialog, emailUpdateDialog, addWxDialog, codeDialog;
    MaterialDialog exchangeDialog4;
    /**
     * Fields of the inflated email form, assigned when emailUpdateDialog is first built and read
     * again inside the request's doOnNext.
     */
    EditText et_email, et_password;
    LoadingDialog loadingDialog;
    RxPermissions rxPermissions;
    MaterialDialog permissionDialog;
    /**
     * Latest combined permission result, kept so the permission dialog's button handler can test
     * shouldShowRequestPermissionRationale.
     */
    Permission mPermission;
    boolean hasPermission;
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_task;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Credits ad-reward points: the server call rewardAd(type) must emit before doOnNext adds
     * score to the cached balance and saves it, for example 320 plus a video reward of 50 gives
     * 370. This chain is not composed with bindToLifecycle, and onNext returns early when
     * tv_score_all is null.
     */
    private void addAdScore(final int score, String type) {
        RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                .rewardAd(type)
                .doOnNext(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        // Runs on the io thread before observeOn, so the stored score already
                        // includes the reward when onNext reads it.
                        userInfo.setScore(userInfo.getScore() + score);
                        UserManager.saveUserInfo(userInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>(){
                    @Override
                    public void onNext(ApiResult apiResult) {
                        ToastUtils.showSuccess("已成功获取"+score+"积分");
                        // Skips only the label update when the view is null; the toast has been
                        // shown and the score has already been saved.
                        if (tv_score_all == null) return;
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onError(Throwable e, int errorType) {
                        // The base observer handles the error first; only errorType 0 adds the
                        // generic failure toast here.
                        super.onError(e, errorType);
                        if (errorType == 0) {
                            ToastUtils.showError("积分获取失败，请稍后重试!");
                        }
                    }
                });



    }

    /**
     * Redeems a points code; the amount credited comes from the server's ExchangeResult.getAdd(),
     * not from the client, and is added to the cached score in doOnNext before the main-thread
     * toast reports it.
     */
    private void useCode(String code) {
        RetrofitClient.getInstance()
                .obtainRetrofitService(CommentApi.class)
                .useCode(code)
                .doOnNext(new Consumer<ExchangeResult>() {
                    @Override
                    public void accept(ExchangeResult result) throws Exception {
                        userInfo.setScore(userInfo.getScore()+result.getAdd());
                        UserManager.saveUserInfo(userInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ExchangeResult>(){

                    @Override
                    public void onNext(ExchangeResult result) {
                        ToastUtils.showSuccess("兑换成功, 获取到"+result.getAdd()+"积分!");
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onError(Throwable e, int errorType) {
                        super.onError(e, errorType);
                        if (errorType == 0) {
                            ToastUtils.showError("操作失败，请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Spends points on a server-side item named by type; the dialogs check the balance before
     * calling, and the local deduction happens only after the server call emits, for example 1000
     * minus 150 for VIP_ONE_DAYS leaves 850. Used for membership days and for COLLECTION_CAPACITY.
     */
    private void exchangeVip(final int score, String type) {

        RetrofitClient.getInstance()
                .obtainRetrofitService(CommentApi.class)
                .exchangeVip(type)
                .doOnNext(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        // The caller's score argument is what gets subtracted, so it must match
                        // the cost the dialog checked.
                        userInfo.setScore(userInfo.getScore() - score);
                        UserManager.saveUserInfo(userInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        ToastUtils.showSuccess("兑换成功!");
                        tv_score_all.setText(String.valueOf(userInfo.getScore()));
                    }

                    @Override
                    public void onError(Throwable e, int errorType) {
                        super.onError(e, errorType);
                        if (errorType == 0) {
                            ToastUtils.showError("操作失败，请稍后重试!");
                        }
                    }
                });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // getSupportActionBar() returns the toolbar only after setSupportActionBar, so these two
        // calls must stay in this order.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Back navigation closes the activity with a custom exit animation.
        mToolBar.setNavigationOnClickListener(view -> {
                finish();
                overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
            });
        // Loads the cached profile that all later score reads and writes use.
        userInfo = UserManager.getUserInfo();
        tv_score_all.setText(String.valueOf(userInfo.getScore()));
        loadingDialog = new LoadingDialog(this);
        // Starts the banner in bannerContainer; the Runnable it is given credits 10 points under
        // BANNER_AD via addAdScore whenever the loader runs it.
        AdLoader.Companion.loadBanner(this, bannerContainer, new Runnable() {
            @Override
            public void run() {
                addAdScore(10, "BANNER_AD");
            }
        });

       // Replaces the default wxPublicName with the stored value and shows it in the hint.
       wxPublicName = AppInfo.getWxPublicName();
       tv_score_hint.setText("获取积分码请先关注微信公众号: " + wxPublicName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_task, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        // Closes every cached dialog before the window goes away; ones never built are passed as
        // null.
        DialogUtils.dismiss(exchangeDialog, exchangeDialog2, exchangeDialog3, addWxDialog, permissionDialog,
                codeDialog, emailUpdateDialog, addCollDialog, exchangeDialog4, loadingDialog);
        // Releases the banner through its loader, then clears the container's child views.
        AdLoader.Companion.destroyBanner();
        bannerContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The sign-in item opens the mini program's mine page when its host app is installed,
        // otherwise explains how to find it manually.
        if (i == R.id.action_sign) {
            if (MiniProgramUtil.getInstance().isInstalled()) {
                MiniProgramUtil.getInstance().launch("pages/mine/mine");
            } else {
                ToastUtils.showError("未安装微信APP，无法自动跳转。您可以微信搜索嘀嘀动画小程序~");
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.rl_bind_wxapp)
    void bindWxapp() {
        if (MiniProgramUtil.getInstance().isInstalled()) {
            // A null path opens the mini program at its default page.
            MiniProgramUtil.getInstance().launch(null);
        } else {
            ToastUtils.showError("当前设备未安装微信APP，你可以到微信搜索 嘀嘀动画 小程序");
        }
    }
    @OnClick(R.id.rl_donate)
    void donate() {
        startActivity(new Intent(this, DonateActivity.class));
    }

    @OnClick({R.id.rl_vip_1, R.id.rl_vip_3, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_vip_4,
            R.id.rl_update_email, R.id.rl_collection, R.id.rl_code, R.id.rl_quark})
    void exchange(View v) {
        switch (v.getId()) {
            case R.id.rl_code:
                // The input callback is empty, so the code is read from the edit text in the
                // positive handler instead.
                if (codeDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("积分码兑换");
                    SpanBuilder builder1 = new SpanBuilder("关注微信公众号：");
                    builder1.append(wxPublicName, new RelativeSizeSpan(1.3f),
                            new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_blue)));
                    builder1.append(" 即可在公众号每日文章底部获取");

                    builder.content(builder1);
                    builder.input("请输入积分码", null, true, (dialog, input) -> {

                    });

                    // Limits input to at most 10 characters; a minimum of 0 leaves the empty check
                    // to the positive handler.
                    builder.inputRange(0,10);
                    // With autoDismiss and cancelable both off, an empty code or the copy button
                    // leaves the dialog open; it closes when a non-empty code is submitted.
                    builder.autoDismiss(false);
                    builder.cancelable(false);
                    builder.positiveText("确认兑换");
                    builder.onPositive((dialog, which) -> {
                        String code = dialog.getInputEditText().getText().toString();
                        if (StringUtils.isEmpty(code)) {
                            ToastUtils.showInfo("请输入积分码!");
                            return;
                        }
                        useCode(code);
                        // Dismissed right after starting the request, so the result arrives as a
                        // toast rather than in the dialog.
                        dialog.dismiss();
                    });
                    builder.neutralText("复制微信公众号");
                    builder.onNeutral((dialog, which) -> {
                        // Copies the name from AppInfo rather than the wxPublicName field.
                        LinkUtils.copyText(AppInfo.getWxPublicName());
                        ToastUtils.showSuccess(AppInfo.getWxPublicName() + " 已复制, 请到微信中搜索关注");
                    });
                    codeDialog = builder.build();
                }
                codeDialog.show();
                break;
            case R.id.rl_vip_1:
                if (exchangeDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("1天会员使用权限");
                    builder.content("需要消耗150积分");
                    builder.positiveText("确认兑换");
                    final MaterialDialog.SingleButtonCallback callback1 = (dialog, which) -> {
                            // A balance equal to the cost passes: with exactly 150 points the
                            // exchange proceeds and leaves 0.
                            if (userInfo.getScore() < 150) {
                                ToastUtils.showWarning("您的积分不足");
                                return;
                            }
                            exchangeVip(150, "VIP_ONE_DAYS");
                    };
                    builder.onPositive(callback1);
                    exchangeDialog = builder.build();
                }
                exchangeDialog.show();
                break;
            case R.id.rl_vip_3:
                if (exchangeDialog2  == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("7天会员使用权限");
                    builder.content("需要消耗800积分");
                    builder.positiveText("确认兑换");
                    final MaterialDialog.SingleButtonCallback callback2 = (dialog, which) -> {
                            if (userInfo.getScore() < 800) {
                                ToastUtils.showWarning("您的积分不足");
                                return;
                            }
                            // The amount here is the one exchangeVip deducts locally, so it has to
                            // equal the 800 checked above.
                            exchangeVip(800, "VIP_SEVEN_DAYS");
                    };
                    builder.onPositive(callback2);

                    exchangeDialog2 = builder.build();
                }
                exchangeDialog2.show();
                break;
            case R.id.rl_vip_4:
                if (exchangeDialog4  == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("一个月会员使用权限");
                    builder.content("需要消耗2500积分");
                    builder.positiveText("确认兑换");
                    final MaterialDialog.SingleButtonCallback callback2 = (dialog, which) -> {
                            if (userInfo.getScore() < 2500) {
                                ToastUtils.showWarning("您的积分不足");
                                return;
                            }
                            exchangeVip(2500, "VIP_ONE_MONTHS");
                    };
                    builder.onPositive(callback2);

                    exchangeDialog4 = builder.build();
                }
                exchangeDialog4.show();
                break;
            case R.id.rl_3:
                if (exchangeDialog3 == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("黑悟空等精品手办");
                    builder.content("需要消耗4000积分");
                    builder.positiveText("兑换");
                    // The physical item only checks the 4000 balance; no request is sent and no
                    // points are deducted, and the user is sent to a contact dialog instead.
                    final MaterialDialog.SingleButtonCallback callback = (dialog, which) -> {
                        if (userInfo.getScore() < 4000) {
                            ToastUtils.showWarning("您的积分不足");
                            return;
                        }
                        // The nested contact dialog is cached separately in addWxDialog so
                        // onDestroy can dismiss it.
                        if (addWxDialog == null) {
                            MaterialDialog.Builder b = new MaterialDialog.Builder(this);
                            b.title("提示");
                            b.content("实物商品需要收货信息，请添加客服微信：service_helper01 ,进行兑换");
                            addWxDialog = b.build();
                        }
                        addWxDialog.show();
                    };
                    builder.onPositive(callback);
                    builder.neutralText("查看物品详情");
                    builder.onNeutral((dialog, which) -> {
                        LinkUtils.openUrl("https://shop.example/item","打开失败");
                    });
                    exchangeDialog3 = builder.build();
                }
                exchangeDialog3.show();
                break;
            case R.id.rl_4:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.rl_5:
                // The 6000 threshold only gates an instruction toast; the balance is not changed.
                if (userInfo.getScore() < 6000) {
                    ToastUtils.showWarning("您的积分不足");
                    return;
                }
                ToastUtils.showInfo("微信搜索关注公众号：" + wxPublicName + "。并发送'动态头像'即可");
                break;
            case R.id.rl_update_email:
                if (emailUpdateDialog == null) {
                    // Inflated with a null parent because the dialog supplies its own container
                    // via customView.
                    View view = getLayoutInflater().inflate(R.layout.md_email_update, null);
                    et_email = view.findViewById(R.id.et_email);
                    et_password = view.findViewById(R.id.et_password);
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("修改邮箱");
                    builder.customView(view, false);
                    builder.positiveText("确定修改");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Empty fields keep the dialog open, which autoDismiss(false) below
                            // makes possible.
                            if (StringUtils.isEmpty(et_email.getText().toString())) {
                                ToastUtils.showInfo("请输入新邮箱!");
                                return;
                            }
                            if (StringUtils.isEmpty(et_password.getText().toString())) {
                                ToastUtils.showInfo("请输入密码!");
                                return;
                            }
                            // Closed manually before the request, since autoDismiss is off.
                            dialog.dismiss();
                            RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                                    .updateEmail(et_email.getText().toString(),
                                            et_password.getText().toString())
                                    .doOnNext(new Consumer<ApiResult>() {
                                        @Override
                                        public void accept(ApiResult apiResult) throws Exception {
                                            // Runs on the io thread after the server accepts the
                                            // change: reads the email from the field again,
                                            // deducts a fixed 1000 points, posts the profile under
                                            // the UPDATE_USERINFO tag, then saves it.
                                            userInfo.setEmail(et_email.getText().toString());
                                            userInfo.setScore(userInfo.getScore() - 1000);
                                            EventBus.getDefault().post(userInfo, "UPDATE_USERINFO");
                                            UserManager.saveUserInfo(userInfo);
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .compose(RxLifecycleUtils.bindToLifecycle(TaskActivity.this))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<ApiResult>(){

                                        @Override
                                        public void onNext(ApiResult apiResult) {
                                            tv_score_all.setText(String.valueOf(userInfo.getScore()));
                                            ToastUtils.showSuccess("修改成功");
                                        }

                                        @Override
                                        public void onError(Throwable e, int errorType) {
                                            super.onError(e, errorType);
                                            if (errorType == 0) {
                                                ToastUtils.showError("操作失败!");
                                            }
                                        }
                                    });

                        }
                    });
                    builder.autoDismiss(false);
                    emailUpdateDialog = builder.build();
                }
                emailUpdateDialog.show();
                break;
            case R.id.rl_collection:
                if (addCollDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("兑换收藏夹容量, 容量增加50");
                    builder.content("需要消耗1000积分");
                    builder.positiveText("确认兑换");
                    builder.onPositive((dialog, which) -> {
                            if (userInfo.getScore() < 1000) {
                                ToastUtils.showWarning("您的积分不足");
                                return;
                            }
                            // Collection capacity reuses exchangeVip with the COLLECTION_CAPACITY
                            // type and a cost of 1000.
                            exchangeVip(1000, "COLLECTION_CAPACITY");
                    });
                    addCollDialog = builder.build();
                }
                addCollDialog.show();
                break;
            case R.id.rl_quark: {
                // Opens a share page in the in-app web view, passed through the url extra.
                Intent intent = new Intent(this, AgentWebActivity.class);
                intent.putExtra("url", "https://pan.example/s/share");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @OnClick(R.id.tv_score_ranking)
    void scoreRanking() {
        // Opens the mini program's ranking page, or shows how to find it when the host app is
        // missing.
        if (MiniProgramUtil.getInstance().isInstalled()) {
            MiniProgramUtil.getInstance().launch("pages/ranking/ranking");
        } else {
            ToastUtils.showError("当前设备未安装微信APP，你可以到微信搜索 嘀嘀动画 小程序");
        }
    }

    @OnClick(R.id.rl_share)
    void share() {
        // The sheet is built once; item tags 0, 1 and 2 come from the third addItem argument and
        // pick the share target.
        if (bottomSheet == null) {
            QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
            builder.addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
            builder.addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
            builder.addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0);
            builder.setIsShowButton(true);

            builder.setOnSheetItemClickListener((dialog, itemView) -> {
                dialog.dismiss();
                int tag = (int) itemView.getTag();
                // Tag 2 uses the system share sheet with a text carrying the user's uid as a
                // referral parameter; tags 0 and 1 are passed unchanged to MiniProgramUtil.share
                // as its last argument.
                if (tag == 2) {
                    LinkUtils.shareText(this, "嗨，这个软件可以看全网免费动漫，现在注册还可获得100积分 \nhttp://app.example?code=" + userInfo.getUid());
                } else {
                    MiniProgramUtil.getInstance().share("嘀嘀动漫-追番神器", "全网动漫免费看，现在注册还获取100积分哦!",
                            BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round), null, tag);
                }

            });
            bottomSheet = builder.build();
        }
        bottomSheet.show();
    }

    /**
     * Cached share sheet, created on the first share click.
     */
    QMUIBottomSheet bottomSheet;

    /**
     * This and the following overrides forward each ad event to AdCallbackUtil with this activity.
     */
    @Override
    public void adFinish() {
        AdCallbackUtil.onAdFinish(this);
    }

    @Override
    public void getNativeExpressAdView(View adView) {
        AdCallbackUtil.showNativeAd(this, adView);
    }

    @Override
    public boolean loadError() {
        return AdCallbackUtil.handleLoadError(this);
    }

    @Override
    public void onADExposure() {
        AdCallbackUtil.onAdExposure(this);
    }

    @Override
    public void onLeftApplication() {
        AdCallbackUtil.onAdLeftApplication(this);
    }

    @Override
    public void onReward() {
        AdCallbackUtil.onAdReward(this);
    }

    @OnClick(R.id.rl_banner_ad)
    void clickBannerAd() {
        // The row itself awards nothing; it asks for permissions, and a granted result loads an ad
        // with this activity as its callback.
        ToastUtils.showInfo("请点击页面内广告获取");
        obtainPermission();
    }

    @OnClick(R.id.rl_video_ad)
    void playVideo() {
        // Allows one rewarded video per activity instance; the flag is set only in onReward, so
        // closing the video early leaves the task open.
        if (!completeVideoAd) {
            AdManager.showRewardVideo(this, loadingDialog, new AdCallbacks.AdClickCallback() {
                @Override
                public void onClose() {
                    // Inside these anonymous callbacks this is the callback object, not the
                    // activity, so AdCallbackUtil receives the callback.
                    AdCallbackUtil.onAdClose(this);
                }

                @Override
                public void onReward() {
                    // Marks the task done before crediting 50 points under VIDEO_AD.
                    completeVideoAd = true;
                    addAdScore(50, "VIDEO_AD");
                }

                // When the first source fails, a second reward video is loaded with an equivalent
                // callback, and true is returned to the caller.
                @Override
                public boolean loadError() {
                    // fall back to the other reward video source
                    AdLoader.Companion.loadRewardVideo(TaskActivity.this, "YOUR_REWARD_VIDEO_POS_ID", loadingDialog, new AdCallbacks.AdClickCallback() {

                        @Override
                        public void onClose() {
                            AdCallbackUtil.onAdClose(this);
                        }

                        @Override
                        public void onReward() {
                            // The second source pays the same 50 points and sets the same flag.
                            completeVideoAd = true;
                            addAdScore(50, "VIDEO_AD");
                        }

                        @Override
                        public boolean loadError() {
                            return AdCallbackUtil.handleLoadError(this);
                        }

                        @Override
                        public void adFinish() {
                            AdCallbackUtil.onAdFinish(this);
                        }

                        @Override
                        public void getNativeExpressAdView(View adView) {
                            AdCallbackUtil.showNativeAd(this, adView);
                        }

                        @Override
                        public void onADExposure() {
                            AdCallbackUtil.onAdExposure(this);
                        }

                        @Override
                        public void onClick(String s) {
                            AdCallbackUtil.onAdClick(this, s);
                        }

                        @Override
                        public void onLeftApplication() {
                            AdCallbackUtil.onAdLeftApplication(this);
                        }

                        @Override
                        public void onShow() {
                            AdCallbackUtil.onAdShow(this);
                        }

                    });

                    return true;
                }

                @Override
                public void adFinish() {
                    AdCallbackUtil.onAdFinish(this);
                }

                @Override
                public void getNativeExpressAdView(View adView) {
                    AdCallbackUtil.showNativeAd(this, adView);
                }

                @Override
                public void onADExposure() {
                    AdCallbackUtil.onAdExposure(this);
                }

                @Override
                public void onClick(String s) {
                    AdCallbackUtil.onAdClick(this, s);
                }

                @Override
                public void onLeftApplication() {
                    AdCallbackUtil.onAdLeftApplication(this);
                }

                @Override
                public void onShow() {
                    AdCallbackUtil.onAdShow(this);
                }

            });
        } else {
            ToastUtils.showInfo("该任务已完成, 请明日再来~");
        }
    }

    /**
     * Requests both entries of permissions as one combined result, so permission.granted is true
     * only when every one was granted.
     */
    private void obtainPermission() {

        if (rxPermissions == null) {
            // Created once and reused for later requests, including the retry from the dialog.
            rxPermissions = new RxPermissions(this);
        }

        rxPermissions.requestEachCombined(permissions)
                     .subscribe(permission -> {
                         mPermission = permission;
                         if (permission.granted) {
                             hasPermission = true;
                             // On success the ad is loaded with this activity as the callback.
                             AdCallbacks.loadAd(TaskActivity.this, "YOUR_AD_POS_ID", TaskActivity.this);
                         } else {
                             if (permissionDialog == null) {
                                 MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                                 builder.title("提示");
                                 builder.content("请授予获取积分的权限, 可提高积分的获取, ");
                                 builder.positiveText("确定");
                                 builder.onPositive((dialog, which) -> {
                                     // shouldShowRequestPermissionRationale is true when a
                                     // permission was denied without the don't-ask-again choice,
                                     // so the request can be repeated; otherwise the app exits and
                                     // the activity finishes.
                                     if (mPermission.shouldShowRequestPermissionRationale) {
                                         obtainPermission();
                                     } else {
                                         LinkUtils.exitApp(this);
                                         finish();
                                     }
                                 });
                                 builder.negativeText("关闭");
                                 // Whenever the dialog is dismissed the ad is still loaded, so a
                                 // denied request does not stop it.
                                 builder.dismissListener(dialog -> {
                                     AdCallbacks.loadAd(TaskActivity.this, "YOUR_AD_POS_ID", TaskActivity.this);
                                 });

                                 // Back presses and outside taps are ignored, leaving the two
                                 // buttons as the way out.
                                 builder.cancelable(false);
                                 builder.canceledOnTouchOutside(false);


                                 permissionDialog = builder.build();
                             }
                             // Avoids a second show call when a repeated denial arrives while the
                             // dialog is already on screen.
                             if (!permissionDialog.isShowing()) permissionDialog.show();
                         }
                     });
    }

    /**
     * A field initializer, so it is set when the instance is created, before any click handler can
     * call obtainPermission.
     */
    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION};

}
