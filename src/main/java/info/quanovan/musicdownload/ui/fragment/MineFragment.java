/*
 * Shows the user's profile page. onResume re-reads the cached user from UserManager and fills in
 * the avatar, name, membership status, score and signature. initData fits the toolbar below the
 * status bar, sizes the header to a 16:9 band, loads the saved background and fills a two-column
 * grid of configured items. Clicks open activities, or dialogs that are built once, kept in fields
 * and dismissed in onDestroy. Changing the background goes from the image picker to a UCrop crop
 * in onActivityResult, then to a saved path and loadBg. An activation code goes from the code
 * dialog to useCode, which updates and saves the cached user's expiry.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.yalantis.ucrop.UCrop;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.ui.activity.AboutActivity;
import info.quanovan.musicdownload.ui.activity.CollectionActivity;
import info.quanovan.musicdownload.ui.activity.CommentManageActivity;
import info.quanovan.musicdownload.ui.activity.DonateActivity;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.SettingActivity;
import info.quanovan.musicdownload.ui.activity.TaskActivity;
import info.quanovan.musicdownload.ui.activity.UserInfoActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.MineItemAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.FileUtils;
import info.quanovan.musicdownload.util.ad.PayHelper;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.AppInfo;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.SpanBuilder;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.MiniProgramUtil;
import info.quanovan.musicdownload.util.DownloadUtils;
import info.quanovan.musicdownload.util.SnackbarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import logging.core.Logger;

public class MineFragment extends LazyFragment {
    /**
     * Set to true inside the ad reward callback, just before the web page for the clicked item
     * opens.
     */
    boolean isReward = false;
    /**
     * Built on the first tap of the code entry and reused after that; onDestroy dismisses it.
     */
    MaterialDialog codeDialog;
    /**
     * Built on the first tap of the red-packet entry and reused after that; onDestroy dismisses
     * it.
     */
    MaterialDialog hbDialog;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_header)
    RelativeLayout rl_header;
    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.iv_header)
    ImageView iv_header;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_verse)
    TextView tv_verse;
    @BindView(R.id.tv_vip)
    TextView tv_vip;
    @BindView(R.id.ll_download)
    LinearLayout ll_download;

    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Last grid item the user tapped. The runnable and the external-app branch read it when they
     * run, so a later tap changes what an earlier dialog opens.
     */
    private AppConfig.MineItem tempClickItem;
    /**
     * Refreshed from UserManager on every onResume. Null means logged out: the gated clicks and
     * useCode then go to login, and share links carry no code.
     */
    UserInfo userInfo;
    /**
     * Created lazily by showLoading or by the ad flow, then shared by both; onDestroy dismisses
     * it.
     */
    LoadingDialog loadingDialog;
    /**
     * Opens the in-app web activity with the url and title of tempClickItem. It is used as the ad
     * reward callback and as the fallback when the external app can't be launched. It does nothing
     * if no item has been tapped yet.
     */
    Runnable runnable = () -> {
        if(tempClickItem == null) return;
        Intent intent = new Intent(getContext(), AgentWebActivity.class);
        intent.putExtra("url", tempClickItem.getUrl());
        intent.putExtra("title", tempClickItem.getTitle());
        startActivity(intent);
    };

    // 更换背景
    private void loadBg(String path){
        // An empty saved path shows the bundled default image. A real path shows the default as a
        // placeholder until the file loads center-cropped with a crossfade.
        if(StringUtils.isEmpty(path)){
            RetrofitClient.getImageLoader().loadImage(getContext(),
                    GlideImageConfig.builder()
                            .imageView(iv_header)
                            .url(R.drawable.bg_default)
                            .build());
        }else {
            RetrofitClient.getImageLoader().loadImage(getContext(),
                    GlideImageConfig.builder()
                            .imageView(iv_header)
                            .placeholder(R.drawable.bg_default)
                            .centerCrop(true)
                            .crossFade(true)
                            .url(path)
                            .build());
        }
    }

    // 使用激活码
    private void useCode(String code) {
        // Without a cached user there is no uid to send, so the user is sent to login and no
        // request is made.
        if(userInfo == null){
            ToastUtils.showInfo("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        showLoading();
        RetrofitClient
                .getInstance()
                .obtainRetrofitService(CommentApi.class)
                .activate(code, userInfo.getUid())
                .doOnNext(result -> {
                    userInfo.setExpire(result.getExpire());
                    UserManager.saveUserInfo(userInfo);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                       hideLoading();
                    }

                    @Override
                    public void onNext(UserInfo userInfoResult) {
                        hideLoading();
                        // Reads the expiry from the shared userInfo, which doOnNext has already
                        // updated, not from the result object.
                        ToastUtils.showSuccess("会员已激活, 将于" + userInfo.getExpire() + "到期");
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        // Runs after BaseObserver's own failure handling and adds a generic
                        // activation error toast.
                        ToastUtils.showError("激活失败, 请稍后重试");
                    }
                });
    }

    /**
     * Does nothing if the dialog was never created. It only hides the dialog so it can be shown
     * again; onDestroy dismisses it for good.
     */
    public void hideLoading(){
        if(loadingDialog == null)
            return;
        loadingDialog.hide();
    }

    /**
     * Creates the dialog on first use, so callers don't need to check for null.
     */
    public void showLoading(){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The tag marks that the adjustment was made, so a second initData on the same view
        // doesn't add the status bar height twice. Example: a height of 150 px and a status bar of
        // 60 px give 210 px with 60 px of top padding, so the content stays below the status bar.
        if(ll_toolbar != null && ll_toolbar.getTag() == null && LinkUtils.hasStatusBar()){
            // 更换高度
            int top = LinkUtils.getStatusBarHeight();
            ViewGroup.LayoutParams params = ll_toolbar.getLayoutParams();
            params.height = params.height + top;
            ll_toolbar.setLayoutParams(params);

            ll_toolbar.setPadding(
                    ll_toolbar.getPaddingLeft(),
                    top,
                    ll_toolbar.getPaddingRight(),
                    ll_toolbar.getPaddingBottom());
            ll_toolbar.setTag(1);
        }

        // The download entry shows only when both the build flag and the user's stored preference
        // allow it.
        ll_download.setVisibility(Api.DOWNLOAD_ENABLED && UserManager.isShowDownload() ?View.VISIBLE: View.GONE);

        // The cast relies on the header's parent being a LinearLayout. 0.5625 is 9/16, so a 1080
        // px wide portrait screen gives a 607 px header. Landscape uses the screen height instead.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_header.getLayoutParams();
        if(ScreenUtils.isPortrait())
            layoutParams.height = (int)(ScreenUtils.getScreenWidth() * 0.5625);
        else
            layoutParams.height = (int)(ScreenUtils.getScreenHeight() * 0.5625);
        rl_header.setLayoutParams(layoutParams);

        loadBg(UserManager.getBackground());
        // If reading the config or setting up the adapter throws, the error is only printed, and
        // the grid is left without an adapter or click handling.
        try {
            List<AppConfig.MineItem> items = AppInfo.getConfig().getMineItems();
            mineItemAdapter = new MineItemAdapter(items);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(mineItemAdapter);

            // Every tap stores the item first. Only the openai and tb types act on it here; other
            // types do nothing in this listener.
            mineItemAdapter.setOnItemClickListener((adapter, view, position) -> {
                if(adapter == null)
                    return;
                AppConfig.MineItem item = (AppConfig.MineItem) adapter.getItem(position);
                if(item == null)
                    return;
                tempClickItem = item;
                if(item.getType().equals(AppConfig.MineItem.Type.openai.name())){

                    // The dialog is built once, so its text keeps the title of the first openai
                    // item tapped. Continue plays an ad through PayHelper, and only its completion
                    // callback opens the page.
                    if(chatGptDialog == null){
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                        builder.title("提醒");
                        builder.content(item.getTitle() + "是一个智能聊天机器人系统, 目前为实验性功能，可免费无限制使用。但由于所有聊天都会消耗我个人的订阅金额，为了避免消耗过快，需播放广告视频后打开。\n\n后续看情况会调整使用策略，也可能移除该功能！");
                        builder.positiveText("继续");
                        builder.onPositive((dialog, which) -> {
                            if(loadingDialog == null)
                                loadingDialog = new LoadingDialog(getContext());
                            PayHelper.pay(
                                    getActivity(),
                                    "YOUR_AD_POS_ID",
                                    loadingDialog,
                                    () -> {
                                        // 广告播放完成后打开页面
                                        isReward = true;
                                        runnable.run();
                                    });
                        });
                        builder.negativeText("取消");
                        chatGptDialog = builder.build();
                    }
                    chatGptDialog.show();

                }else if(item.getType().equals(AppConfig.MineItem.Type.tb.name())){
                    // Opens the item URL in an explicitly named component of another app, starting
                    // it in a new task.
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                        intent.setData(Uri.parse(tempClickItem.getUrl()));
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        runnable.run();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick({R.id.ll_collect, R.id.ll_history, R.id.ll_vip, R.id.ll_task, R.id.ll_score, R.id.rl_header, R.id.tv_title})
    void onClick(View view){
        // Every view handled here needs a logged-in user; when userInfo is null any of them just
        // opens login.
        if(userInfo == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (view.getId()){
            case R.id.ll_vip:{
                startActivity(new Intent(getActivity(), DonateActivity.class));
            }break;
            case R.id.rl_header:{
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }break;
            case R.id.tv_title:{
                // Built once. The UID in the text is refreshed from the current user on each show.
                if(uidDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.title("提示");
                    builder.content(userInfo.getUid() + "是您账号的UID, 即唯一标识, 激活时需备注此数字");
                    builder.positiveText("激活");
                    builder.onPositive((dialog, which) -> {
                        startActivity(new Intent(getActivity(), DonateActivity.class));
                    });
                    builder.neutralText("复制UID");
                    builder.onNeutral((dialog, which) -> {
                        // Reads the uid from the current userInfo when clicked, so a reused dialog
                        // copies the uid of whoever is logged in now.
                        LinkUtils.copyText(userInfo.getUid() + "");
                        SnackbarUtils.show("UID已复制");
                    });
                    uidDialog = builder.build();
                }
                uidDialog.setContent(userInfo.getUid() + "是您账号的UID, 即唯一标识, 激活时需备注此数字");
                uidDialog.show();

            }break;
            // The score and task entries both open the task screen.
            case R.id.ll_score:
            case R.id.ll_task:{
                startActivity(new Intent(getActivity(), TaskActivity.class));
            }break;
            case R.id.ll_history:{
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                // The type extra tells the history screen which list to show.
                intent.putExtra("type", HistoryActivity.HISTORY_TAG);
                startActivity(intent);
            }break;
            case R.id.ll_collect: {
                startActivity(new Intent(getActivity(), CollectionActivity.class));
            }break;
        }
    }

    @OnClick(R.id.ll_setting)
    void toSetting(){
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    MineItemAdapter mineItemAdapter;

    /**
     * Left empty; this fragment fills its views in initData and onResume instead.
     */
    @Override
    public void setData(@Nullable Object data) {

    }

    MaterialDialog uidDialog;
    MaterialDialog chatGptDialog;

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_* attributes on the layout's root are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == FileUtils.REQUEST_PICK_IMAGE) {
            // A RESULT_OK result is expected to carry an intent holding the picked image's Uri.
            final Uri selectedUri = data.getData();
            if (selectedUri != null) {
                // Crops to a 20:11 ratio, capped at 2000 by 1100 px, which is exactly that ratio.
                // The output goes to a cache file named bg.png, and the result comes back to this
                // fragment.
                UCrop.of(selectedUri, FileUtils.getCacheUri(getContext(), "bg.png"))
                        .withAspectRatio(20,11)
                        .withMaxResultSize(2000, 1100)
                        .start(getContext(), MineFragment.this);
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if(resultUri != null){
                // The path is stored first, so the next initData's loadBg also uses the new
                // background.
                String path = FileUtils.getPath(getContext(), resultUri);
                UserManager.saveBackground(path);
                Logger.debug("path" + path);
                loadBg(path);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable error = UCrop.getError(data);
            error.printStackTrace();
            ToastUtils.showError(error.getMessage());
        }
    }

    /**
     * Share sheet, built on first use and reused; onDestroy dismisses it if it is showing.
     */
    QMUIBottomSheet bottomSheet;
    @OnClick({R.id.ll_download, R.id.ll_code, R.id.ll_share, R.id.ll_message, R.id.ll_about, R.id.ll_red, R.id.iv_switch_bg})
    void otherClick(View view){
        switch (view.getId()){
            case R.id.iv_switch_bg:{
                FileUtils.pickImage(this);
            }break;
            case R.id.ll_download:{
                DownloadUtils.startDownload(getContext());
            }break;
            case R.id.ll_message:{
                startActivity(new Intent(getActivity(), CommentManageActivity.class));
            }break;
            case R.id.ll_red:{
                if(hbDialog == null){
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.content(R.string.hb_description);
                    builder.positiveText("获取红包二维码");
                    builder.neutralText("打开支付宝");
                    builder.negativeText("取消");
                    // The dialog can't be closed by back or an outside touch. With autoDismiss
                    // off, buttons don't close it either, so only the negative button, which
                    // dismisses explicitly, closes it.
                    builder.cancelable(false);
                    builder.onNegative((dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.onNeutral((dialog, which) -> {
                        try {
                            // Launches another installed app by package name. Any exception, such
                            // as the app being missing, shows an install hint instead.
                            startActivity(getActivity().getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone"));
                        }catch (Exception e){
                            ToastUtils.showError("请先下载支付宝客户端");
                        }
                    });
                    builder.onPositive((dialog, which) -> {
                        ImageData data = new ImageData();
                        data.setUrl("http://images.example/red_code.jpg");
                        // Shows the code image in a preview fragment while this dialog stays open
                        // behind it.
                        PreviewImageFragment.newInstance(data).show(getActivity());
                    });
                    builder.autoDismiss(false);
                    hbDialog = builder.build();
                }
                hbDialog.show();
            }break;
            case R.id.ll_share:{
                if(bottomSheet == null){
                    QMUIBottomSheet.BottomGridSheetBuilder sheetBuilder = new QMUIBottomSheet.BottomGridSheetBuilder(getContext());
                    // The third argument becomes the item's tag: 0, 1 or 2. The click handler
                    // reads it back to choose the share route.
                    sheetBuilder.addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
                    sheetBuilder.addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
                    sheetBuilder.addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0);
                    sheetBuilder.setIsShowButton(true);
                    sheetBuilder.setOnSheetItemClickListener((dialog, itemView) -> {
                        dialog.dismiss();
                        int type = (Integer)itemView.getTag();
                        String url = "http://share.example";
                        // A logged-in user's uid is added to the shared link as a code parameter.
                        if (userInfo != null) {
                            url += "?code=" + userInfo.getUid();
                        }

                        // Tag 2 uses the system text share. Tags 0 and 1 are passed on as the type
                        // argument to shareWebPage, together with the app logo as a bitmap.
                        if (type == 2) {
                            LinkUtils.shareText(getActivity(), "嗨，这个软件可以看全网免费动漫，现在注册还可获得100积分 \n" + url);
                        }else{
                            MiniProgramUtil.getInstance().shareWebPage("嘀嘀动漫-追番神器", "全网动漫免费看，现在注册还获取100积分哦!", BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round), url, type);
                        }
                    });
                    bottomSheet = sheetBuilder.build();
                }
                bottomSheet.show();
            }break;
            case R.id.ll_about:{
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }break;
            case R.id.ll_code:{
                if(codeDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    builder.title("使用激活码激活会员");
                    SpanBuilder builder1 = new SpanBuilder("关注微信公众号：");
                    // The account name is drawn 1.3 times larger and in blue, between two plain
                    // runs of text.
                    builder1.append(AppInfo.getWechatAccount(), new RelativeSizeSpan(1.3f), new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_blue)));
                    builder1.appendPlain(" 即有机会获取会员激活码");
                    builder.content(builder1);
                    // The input may be empty here and is capped at 20 characters. Emptiness is
                    // checked on positive instead, because autoDismiss is off and the dialog has
                    // to stay open for a retry.
                    builder.input("请粘贴上激活码", null, true, (dialog, input) -> { })
                            .inputRange(0,20);
                    builder.cancelable(false);
                    builder.autoDismiss(false);
                    builder.positiveText("使用");
                    builder.onPositive((dialog, which) -> {
                        String code = dialog.getInputEditText().getText().toString();
                        if(StringUtils.isEmpty(code)){
                            ToastUtils.showInfo("请输入激活码!");
                            return;
                        }
                        // A non-empty code starts the request and then closes the dialog. Success
                        // or failure is reported later by toasts from useCode.
                        useCode(code);
                        dialog.dismiss();
                    });
                    builder.neutralText("捐赠激活");
                    builder.onNeutral((dialog, which) -> {
                        // Opens another app and closes the dialog.
                        LinkUtils.openWeChat(getContext());
                        dialog.dismiss();
                    });
                    builder.negativeText("复制微信公众号");
                    builder.onNegative((dialog, which) -> {
                        // Copies the account name and shows it in a toast. With autoDismiss off,
                        // the dialog stays open.
                        LinkUtils.copyText(AppInfo.getWechatAccount());
                        ToastUtils.showSuccess(AppInfo.getWechatAccount() + " 已复制, 请到微信中搜索关注");
                    });
                    codeDialog = builder.build();
                }
                codeDialog.show();
            }break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses every cached dialog, the sheet and the loading dialog, so no window outlives
        // the fragment.
        if(bottomSheet!=null&& bottomSheet.isShowing()){
            bottomSheet.dismiss();
        }
        DialogUtils.dismissAll(hbDialog, codeDialog, uidDialog, chatGptDialog);
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }


    @Override
    public void fetchData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so changes made in login, profile or activation screens show up
        // when the user returns.
        userInfo = UserManager.getUserInfo();
        if(userInfo == null){
            // Logged-out state: the default round logo, a login prompt, not-activated status and a
            // zero score, all in hint color.
            RetrofitClient.getImageLoader().loadImage(getContext(),
                    GlideImageConfig.builder()
                            .imageView(iv_avatar)
                            .url(R.mipmap.logo2_round)
                            .circle(true)
                            .build());
            tv_username.setText("点击登录");
            tv_verse.setText("登录后可享受更多功能特权");
            tv_vip.setText("未激活");
            tv_score.setText("0");
            tv_vip.setTextColor(ColorUtils.getColor(R.color.text_hint));
            tv_score.setTextColor(ColorUtils.getColor(R.color.text_hint));
        }else{
            RetrofitClient.getImageLoader().loadImage(getContext(),
                    GlideImageConfig.builder()
                            .imageView(iv_avatar)
                            .url(StringUtils.isNotEmpty(userInfo.getAvatar()) ? userInfo.getAvatar() : R.mipmap.logo2_round)
                            .centerCrop(true)
                            .crossFade(true)
                            .circle(true)
                            .build());
            tv_username.setText(userInfo.getNickname());
            // The time defaults to now, so an expiry that fails to parse stays below the permanent
            // cutoff and falls through to the isValidExpire check.
            long time = System.currentTimeMillis();
            try{
                time = DateUtils.parseTime(userInfo.getExpire());
            }catch (Exception e){
                e.printStackTrace();
            }
            // Checked in order: no expiry means not activated; an expiry at or after the fixed
            // cutoff counts as permanent; an expiry accepted by isValidExpire shows its first ten
            // characters followed by "到期"; anything else counts as expired.
            if(userInfo.getExpire() == null){
                tv_vip.setText("未激活");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.text_hint));
            }else if(time >= DateUtils.parseTime("2100-01-01")){
                tv_vip.setText("永久激活");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
            }else if(UserManager.isValidExpire(userInfo.getExpire())){
                tv_vip.setText(userInfo.getExpire().substring(0,10) + " 到期");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
            }else{
                tv_vip.setText("已过期");
                tv_vip.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));
            }

            tv_score.setText(userInfo.getScore()+"");
            tv_score.setTextColor(ColorUtils.getColor(R.color.colorToolbar_red));

            // An empty signature hides the line completely; otherwise it is shown with the user's
            // text.
            if(StringUtils.isEmpty(userInfo.getSign())){
                tv_verse.setVisibility(View.GONE);
            }else{
                tv_verse.setText(userInfo.getSign());
                tv_verse.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    public void updateThemeColor(){
        // Skips the call if the header view isn't bound yet; otherwise paints it with the current
        // theme color.
        if(rl_header == null)
            return;
        rl_header.setBackgroundColor(ColorUtils.getColor(ThemeUtils.getThemeColor()));
    }

}
