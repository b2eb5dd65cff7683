/*
 * Builds the app's settings screen: each row either flips a checkbox whose listener writes
 * straight through to a preference store, or opens a MaterialDialog that is built on first use and
 * reused. The initData method sets the checkboxes from stored values, computes cache sizes on an
 * IO thread and prepares the theme and launcher-icon adapters. The onClick method is the single
 * entry point for row taps and routes each row id to its checkbox or dialog. Background work runs
 * through RxJava bound to the activity lifecycle, and onDestroy dismisses every cached dialog
 * before the activity goes away.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.valberex.dddm.R;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

import info.quanovan.musicdownload.init.BaseObserver;
import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.CommentApi;
import info.quanovan.musicdownload.mvp.model.api.AnimeApi.ConfigService;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.Theme;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.HomeItemSortAdapter;
import info.quanovan.musicdownload.ui.adapter.LogoSwitchAdapter;
import info.quanovan.musicdownload.ui.adapter.SearchItemSortAdapter;
import info.quanovan.musicdownload.ui.adapter.ThemeSwitchAdapter;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.FileSizeUtils;
import info.quanovan.musicdownload.util.MiscSettings;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.AdConfig;
import info.quanovan.musicdownload.util.prefs.ConfigStore;
import info.quanovan.musicdownload.util.storage.GifPreloader;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;
import info.quanovan.musicdownload.util.storage.DialogStore;
import info.quanovan.musicdownload.util.storage.FileStore;
import info.quanovan.musicdownload.util.storage.PlayStore;
import info.quanovan.musicdownload.util.storage.WifiWarnStore;
import info.quanovan.musicdownload.util.prefs.SeekSettings;
import info.quanovan.musicdownload.util.storage.UserManager;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * @描述 其他设置界面
 */
public class SettingActivity extends BaseActivity {


    /**
     * Row for the snackbar option; initData hides it when QMUIDeviceHelper reports that device
     * brand, and tapping it toggles cb_snackbar.
     */
    @BindView(R.id.rl_nackbar)
    RelativeLayout rl_nackbar;

    @BindView(R.id.rl_seek)
    RelativeLayout rl_seek;

    @BindView(R.id.tv_source)
    TextView tv_source;

    /**
     * Three section headers that switchTheme recolors to the chosen theme colour.
     */
    @BindView(R.id.tv_ui)
    TextView tv_ui;
    @BindView(R.id.tv_play)
    TextView tv_play;
    @BindView(R.id.tv_other)
    TextView tv_other;


    @BindView(R.id.tv_version)
    TextView tv_version;

    /**
     * Shows the formatted total cache size once the background size computation in initData
     * finishes.
     */
    @BindView(R.id.tv_cache)
    TextView tv_cache;

    @BindView(R.id.tv_color)
    TextView tv_color;

    @BindView(R.id.tv_feedback)
    TextView tv_feedback;

    @BindView(R.id.tv_play_detail)
    TextView tv_play_detail;

    @BindView(R.id.tv_press_long)
    TextView tv_press_long;

    /**
     * Shows the current player core name, written through setVideoCoreText for both the stored
     * value and later picks.
     */
    @BindView(R.id.tv_video_core)
    TextView tv_video_core;



    /**
     * Each checkbox below is set from its stored value in initData and saves every change through
     * its own listener, so a row tap that calls performClick also saves.
     */
    @BindView(R.id.cb_wifi_warn)
    CheckBox cb_wifi_warn;

    @BindView(R.id.cb_api_play)
    CheckBox cb_api_play;

    @BindView(R.id.cb_auto_play)
    CheckBox cb_auto_play;

    @BindView(R.id.cb_auto_next)
    CheckBox cb_auto_next;

    @BindView(R.id.cb_in_status)
    CheckBox cb_in_status;

    /**
     * Shown inverted from the stored flag: checked means floating playback is not disabled.
     */
    @BindView(R.id.cb_float_play)
    CheckBox cb_float_play;

    @BindView(R.id.cb_age_mode)
    CheckBox cb_age_mode;

    @BindView(R.id.cb_snackbar)
    CheckBox cb_snackbar;

    @BindView(R.id.cb_comment)
    CheckBox cb_comment;

    @BindView(R.id.cb_comment2)
    CheckBox cb_comment2;

    @BindView(R.id.cb_rotate)
    CheckBox cb_rotate;

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    /**
     * Each dialog field is created on first use in onClick or a callback and reused after that;
     * onDestroy passes all of them, null or not, to DialogUtils.dismissAll.
     */
    MaterialDialog updateDialog;

    MaterialDialog playChooseDialog;

    MaterialDialog dataDialog;

    MaterialDialog themeDialog;

    MaterialDialog sortDialog;

    MaterialDialog searchSortDialog;

    MaterialDialog seekDialog;

    /**
     * Adapter for the theme list; its item positions match the order of the themes list, and that
     * position is what gets stored and sent to the server.
     */
    ThemeSwitchAdapter themeSwitchAdapter;

    /**
     * Created together with sortDialog and then reloaded from LinkTextUtils each time that dialog
     * reopens.
     */
    HomeItemSortAdapter homeItemSortAdapter;

    SearchItemSortAdapter searchItemSortAdapter;

    /**
     * Filled once in initData; list order defines the theme index, so a reorder changes what
     * stored indexes point to.
     */
    private List<Theme> themes = new ArrayList<>();
    /**
     * Read from SeekSettings when the activity is constructed; the seek dialog updates it after a
     * valid save so the dialog text and content stay current.
     */
    private int defaultSeek = SeekSettings.getSeek();
    MaterialDialog videoCoreDialog;

    MaterialDialog logoDialog;

    /**
     * Drives the launcher icon picker; a click enables one of three launcher components and stores
     * the chosen position.
     */
    LogoSwitchAdapter logoSwitchAdapter;

    MaterialDialog fixDialog;

    MaterialDialog clearCacheDialog;

    /**
     * Written only on background threads by the cache size and clear tasks, and read on the main
     * thread when the clear dialog's text is built.
     */
    private String allCacheSize;
    private String apkCacheSize;

    MaterialDialog switchPressSpeedDialog;

    /**
     * Sets up the toolbar, starts the cache size task, binds each checkbox to its store, fills the
     * theme list and wires the theme and icon adapters; dialogs themselves are built later, on
     * click.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow just closes this screen.
        mToolBar.setNavigationOnClickListener(v -> finish());
        tv_version.setText("当前版本 v1.9.5");
        setVideoCoreText(AdConfig.getVideoCore());
        // Cache sizes are computed inside map so the file walk runs on the IO scheduler; only the
        // formatted total comes back to the main thread.
        Observable.just("")
                .map(s -> {


                    long imageFileSize = FileSizeUtils.getSize(RetrofitClient.getCachePath());


                    // Starts at 0 so that if reading the external files folder fails, the sizes
                    // are still computed without it.
                    long apkFileSize = 0;
                    try {
                        apkFileSize = FileSizeUtils.getSize(getExternalFilesDir("bddownload"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The APK figure adds this download subfolder to the external folder, while
                    // the total adds the cache root to the external folder; for example 40 MB + 5
                    // MB + 2 MB gives an APK figure of 7 MB and a total of 45 MB.
                    long apkCacheDirSize = FileSizeUtils.getDirSize(RetrofitClient.getCachePath() + "/com_qq_e_download");
                    apkCacheSize = FileSizeUtils.formatSize(apkFileSize + apkCacheDirSize);
                    return allCacheSize = FileSizeUtils.formatSize(imageFileSize + apkFileSize);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        // Returns early if the bound view is already gone when the result arrives.
                        if (tv_cache == null) return;
                        tv_cache.setText(s);
                    }
                });


        cb_wifi_warn.setChecked(WifiWarnStore.isWifiWarn());
        cb_wifi_warn.setOnCheckedChangeListener((buttonView, isChecked) -> WifiWarnStore.setWifiWarn(isChecked));

        cb_api_play.setChecked(PlayStore.isApiPlay());
        cb_api_play.setOnCheckedChangeListener((buttonView, isChecked) -> PlayStore.setApiPlay(isChecked));

        cb_auto_play.setChecked(PlayStore.isAutoPlay());
        cb_auto_play.setOnCheckedChangeListener((buttonView, isChecked) -> PlayStore.setAutoPlay(isChecked));

        cb_auto_next.setChecked(PlayStore.isAutoNext());
        cb_auto_next.setOnCheckedChangeListener((buttonView, isChecked) -> PlayStore.setAutoNext(isChecked));

        cb_in_status.setChecked(PlayStore.isInStatus());
        cb_in_status.setOnCheckedChangeListener((buttonView, isChecked) -> PlayStore.setInStatus(isChecked));

        // Stored flag is negated both ways, so checked means enabled; the same negation sits in
        // the listener.
        cb_float_play.setChecked(!PlayStore.isFloatPlayDisabled());
        cb_float_play.setOnCheckedChangeListener((buttonView, isChecked) -> PlayStore.setFloatPlayDisabled(!isChecked));
        setPressLongText(PlayStore.getPressLongSpeed());
        cb_snackbar.setChecked(AdConfig.isSnackbarOn());
        // When switched on, a reminder dialog is shown first; its button only sets the flag and
        // shows a toast, and because autoDismiss is off the button does not close the dialog.
        cb_snackbar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                // The reminder dialog is built once and reused for later checks.
                if (fixDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("提醒");
                    builder.content(R.string.fix_snackbar);
                    builder.positiveText(R.string.click_test);
                    builder.autoDismiss(false);
                    builder.onPositive((dialog, which) -> {
                        AdConfig.setSnackbarOn(true);
                        ToastUtils.showSuccess(getString(R.string.success));
                    });
                    fixDialog = builder.build();
                }
                fixDialog.show();
            }
            // Runs after the dialog branch, so the stored value follows the checkbox both on and
            // off.
            AdConfig.setSnackbarOn(isChecked);
        });

        cb_comment.setChecked(AdConfig.isCommentOn());
        cb_comment.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AdConfig.setCommentOn((isChecked));
        });

        cb_comment2.setChecked(AdConfig.isComment2On());
        cb_comment2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AdConfig.setComment2On((isChecked));
        });

        cb_rotate.setChecked(PlayStore.isRotate());
        cb_rotate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PlayStore.setRotate(isChecked);
        });
        tv_color.setText(ThemeUtils.getThemeName());

        // Each Theme pairs a toolbar colour resource, a display name and a style; the list index
        // is the value ThemeUtils stores.
        themes.add(new Theme(R.color.colorToolbar, "默认蓝", R.style.AppTheme_Default));
        themes.add(new Theme(R.color.colorToolbar_pink, "哔哩粉", R.style.AppTheme_Pink));
        themes.add(new Theme(R.color.colorToolbar_green, "酷安绿", R.style.AppTheme_Green));
        themes.add(new Theme(R.color.colorToolbar_red, "姨妈红", R.style.AppTheme_Red));
        themes.add(new Theme(R.color.colorToolbar_cyan, "水鸭青", R.style.AppTheme_Cyan));
        themes.add(new Theme(R.color.colorToolbar_orange, "伊藤诚", R.style.AppTheme_Orange));
        themes.add(new Theme(R.color.colorToolbar_purple, "基佬紫", R.style.AppTheme_Purple));
        themes.add(new Theme(R.color.colorToolbar_brown, "古铜棕", R.style.AppTheme_Brown));
        themes.add(new Theme(R.color.colorToolbar_gray, "低调灰", R.style.AppTheme_Gray));
        themes.add(new Theme(R.color.colorToolbar_black, "炫酷黑", R.style.AppTheme_Black));

        themeSwitchAdapter = new ThemeSwitchAdapter(themes);
        // On pick: store the index, recolour this screen, tell other screens through the
        // "SWITCH_THEME" tag, close the dialog, mark the row, then save the index on the server.
        themeSwitchAdapter.setOnItemClickListener((adapter, view, position) -> {
            Theme theme = (Theme) adapter.getItem(position);
            ThemeUtils.setThemeIndex(position);
            switchTheme(theme);
            EventBus.getDefault().post(theme, "SWITCH_THEME");
            // Needed because the theme dialog is built with autoDismiss off.
            themeDialog.dismiss();

            themeSwitchAdapter.setSelectedIndex(position);

            // Sends the same position that was stored locally, so local and server indexes share
            // one order.
            RetrofitClient.getInstance().obtainRetrofitService(CommentApi.class)
                    .saveTheme(position)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindToLifecycle(SettingActivity.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ThemeSaveSubscriber(SettingActivity.this));
        });

        tv_play_detail.setText(getDefaultPlayText());


        // The snackbar row is hidden on that device brand, but the checkbox value is still set
        // above.
        if (QMUIDeviceHelper.isMeizu()) {
            rl_nackbar.setVisibility(View.GONE);
        }

        logoSwitchAdapter = new LogoSwitchAdapter();
        // Picking the icon already in use does nothing; otherwise exactly one of three launcher
        // components is enabled and the other two disabled.
        logoSwitchAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == GifPreloader.getLogoIndex()) {
                return;
            }
            PackageManager pm = RetrofitClient.getContext().getPackageManager();
            // Position 0, 1 and 2 enable the first, second and third component; DONT_KILL_APP
            // keeps the running process alive while the launcher picks up the change.
            switch (position) {
                case 0:
                    pm.setComponentEnabledSetting(new ComponentName(RetrofitClient.getContext(),
                                    "info.quanovan.musicdownload.start.SplashActivity1"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    pm.setComponentEnabledSetting(new ComponentName(RetrofitClient.getContext(),
                                    "info.quanovan.musicdownload.start.sp2"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    pm.setComponentEnabledSetting(new ComponentName(RetrofitClient.getContext(),
                                    "info.quanovan.musicdownload.start.sp3"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    break;
                case 1:
                    pm.setComponentEnabledSetting(new ComponentName(RetrofitClient.getContext(),
                                    "info.quanovan.musicdownload.start.SplashActivity1"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    pm.setComponentEnabledSetting(new ComponentName(RetrofitClient.getContext(),
                                    "info.quanovan.musicdownload.start.sp2"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    pm.setComponentEnabledSetting(new ComponentName(RetrofitClient.getContext(),
                                    "info.quanovan.musicdownload.start.sp3"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    break;
                case 2:
                    pm.setComponentEnabledSetting(new ComponentName(RetrofitClient.getContext(),
                                    "info.quanovan.musicdownload.start.SplashActivity1"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    pm.setComponentEnabledSetting(new ComponentName(RetrofitClient.getContext(),
                                    "info.quanovan.musicdownload.start.sp2"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    pm.setComponentEnabledSetting(new ComponentName(RetrofitClient.getContext(),
                                    "info.quanovan.musicdownload.start.sp3"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    break;
            }
            // Stored after the component switch so the early return above compares against the
            // icon now in effect.
            GifPreloader.setLogoIndex(position);
            logoSwitchAdapter.setSelected(position);
            Toast.makeText(SettingActivity.this, "已切换, 等待片刻后生效。" +
                    "若长时间未生效, 请尝试重启手机!", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * One handler for all settings rows; each case either proxies to a checkbox or opens a dialog.
     */
    @OnClick({R.id.rl_wifi_warn, R.id.rl_play_default, R.id.rl_api_play,
            R.id.fl_switch_source, R.id.rl_theme,R.id.rl_auto_play,R.id.rl_in_status,
            R.id.rl_auto_next,R.id.ll_video_core,R.id.rl_float_play,R.id.rl_logo,R.id.fl_feedback,
            R.id.rl_seek,R.id.fl_clear,R.id.rl_nackbar,R.id.fl_switch_search,R.id.fl_check_update,
            R.id.rl_comment,R.id.rl_comment2,R.id.rl_rotate,R.id.ll_user,R.id.ll_privacy,R.id.ll_press_long,
            2131231223})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_nackbar:
                // performClick flips the checkbox, and its listener saves the value, so the row
                // and the box behave the same.
                cb_snackbar.performClick();
                break;
            case R.id.rl_seek:
                // The seek dialog is built once; later opens only refresh the input text, since
                // the content line keeps the value from build time.
                if (seekDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("修改前进快退按钮点击变化时长");
                    builder.content("当前为" + defaultSeek + "秒, 单位秒, 请输入0到100之间数字,输入0则会隐藏此按键");
                    // The input callback is empty; the value is read from the edit text in
                    // onPositive instead.
                    builder.input("", String.valueOf(defaultSeek), true, (dialog, input) -> {
                    });
                    // Saving needs a logged-in user; otherwise a toast is shown and the login
                    // screen opened while the dialog stays open.
                    builder.onPositive((dialog, input) -> {
                        if (!UserManager.isLogin()) {
                            ToastUtils.showSuccess("激活会员后即可修改");
                            LinkUtils.goLogin(SettingActivity.this);
                            return;
                        }
                        // Input type 2 is the Android number class and the range is 1 to 3
                        // characters, so values are 0 to 999; for example 150 is rejected by the
                        // check below and 30 is saved.
                        Integer integer = Integer.valueOf(dialog.getInputEditText().getText().toString());
                        if (integer > 100) {
                            ToastUtils.showError("不能超过100s哦");
                            return;
                        }
                        defaultSeek = integer;
                        SeekSettings.setSeek(defaultSeek);
                        ToastUtils.showSuccess("修改成功!");
                        // The dialog is non-cancelable, so it closes only here or through the
                        // cancel button.
                        dialog.cancel();
                    });
                    builder.cancelable(false);
                    builder.negativeText("取消");
                    builder.onNegative((dialog, which) -> {
                        dialog.cancel();
                    });
                    builder.inputType(2);
                    builder.inputRange(1, 3);
                    seekDialog = builder.build();
                }
                // Reset every time so a rejected entry from an earlier open does not stay in the
                // box.
                seekDialog.getInputEditText().setText(defaultSeek + "");
                seekDialog.show();
                break;
            case R.id.fl_feedback:
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject and
                // body are filled in, and a failure to start shows an error toast.
                try {
                    Uri uri = Uri.parse("mailto:feedback@mail.example");
                    String[] email = {"feedback@mail.example"};
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_CC, email);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "嘀嘀动漫问题反馈 v1.9.5"); // 主题
                    intent.putExtra(Intent.EXTRA_TEXT, "请在这里详细描述您遇到的问题，帮助我更快速的解决它"); // 正文
                    startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showError("请先安装邮件客户端");
                }
                break;
            case R.id.rl_logo:
                // Changing the launcher icon needs login; otherwise the login screen is opened and
                // nothing else happens.
                if (!UserManager.isLogin()) {
                    LinkUtils.goLogin(SettingActivity.this);
                    return;
                }
                //自定义icon
                if (logoDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("选择桌面图标");
                    builder.dividerColorRes(R.color.bar_divider);
                    builder.adapter(logoSwitchAdapter, new LinearLayoutManager(this));
                    builder.positiveText("取消");
                    logoDialog = builder.build();
                }
                logoDialog.show();
                break;
            case R.id.rl_float_play:
                // On Android 6.0 and later the system overlay permission page for this package is
                // opened, and the checkbox is toggled on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(this, "请检查权限是否打开", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
                cb_float_play.performClick();
                break;
            case R.id.rl_auto_play:
                cb_auto_play.performClick();
                break;
            case R.id.rl_auto_next:
                cb_auto_next.performClick();
                break;
            case R.id.rl_in_status:
                cb_in_status.performClick();
                break;
            case R.id.rl_api_play:
                cb_api_play.performClick();
                break;
            case R.id.rl_rotate:
                cb_rotate.performClick();
                break;
            case R.id.rl_comment:
                cb_comment.performClick();
                break;
            case R.id.rl_comment2:
                cb_comment2.performClick();
                break;
            case R.id.rl_wifi_warn:
                cb_wifi_warn.performClick();
                break;
            case R.id.rl_play_default:
                // The dialog marks the stored play type when first built; the list order matches
                // the cases in getDefaultPlayText.
                if (playChooseDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("请选择播放的默认操作");
                    builder.items("每次询问", "浏览器播放", "原生播放器播放", "第三方播放");
                    builder.itemsCallbackSingleChoice(PlayStore.getDefaultPlayType(), (dialog, itemView, which, text) -> {
                        //选择不做处理, 数字不变
                        if (PlayStore.getDefaultPlayType() == which) {
                            return true;
                        }
                        // Stores the new index, moves the mark and copies the item label to the
                        // summary row.
                        PlayStore.setDefaultPlayType(which);
                        dialog.setSelectedIndex(which);
                        tv_play_detail.setText(text);
                        return true;
                    });
                    playChooseDialog = builder.build();
                }
                playChooseDialog.show();
                break;
            case R.id.fl_check_update: {
                // Opens a fixed page and also runs the in-app update check below.
                LinkUtils.openUrl("http://site.example", "");
                checkUpdate();
            }
            break;
            case R.id.fl_clear: {
                // The clear dialog shows the sizes from the last computation; later opens rewrite
                // the content so the values after a clear are shown.
                if (clearCacheDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("清理缓存");
                    builder.content("总缓存大小:" + allCacheSize + "\n" + "包含apk文件大小:" + apkCacheSize);
                    builder.positiveText("清理所有缓存");
                    builder.negativeText("清理apk缓存");
                    builder.neutralText("取消");
                    // Clear all: Glide's disk cache, three cache subfolders and the external
                    // download folder, on the IO thread since Glide's disk cache clear must not
                    // run on the main thread.
                    builder.onPositive((dialog, which) -> Observable.just(1)
                            .map(integer -> {
                                Glide.get(RetrofitClient.getContext()).clearDiskCache();
                                FileSizeUtils.deleteDir(RetrofitClient.getCachePath() + "/com_qq_e_download");
                                FileSizeUtils.deleteDir(RetrofitClient.getCachePath() + "/splash_image");
                                FileSizeUtils.deleteDir(RetrofitClient.getCachePath() + "/diskGif");
                                // A failure on the external folder is only logged, so the size
                                // refresh below still runs.
                                try {
                                    FileSizeUtils.deleteFile(getExternalFilesDir("bddownload"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // APK size is set straight to zero while the total is measured
                                // again through MiscSettings.
                                apkCacheSize = "0KB";
                                return allCacheSize = MiscSettings.getInstance().getCacheSize();
                            })
                            .subscribeOn(Schedulers.io())
                            .compose(RxLifecycleUtils.bindToLifecycle(SettingActivity.this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ClearCacheSubscriber(this)));
                    // Clear APK only: deletes the download subfolder and the external download
                    // folder, leaving other caches in place.
                    builder.onNegative(((dialog, which) -> Observable.just(1)
                            .map(integer -> {
                                FileSizeUtils.deleteDir(RetrofitClient.getCachePath() + "/com_qq_e_download");
                                FileSizeUtils.deleteFile(getExternalFilesDir("bddownload"));
                                apkCacheSize = "0KB";
                                return allCacheSize = MiscSettings.getInstance().getCacheSize();
                            })
                            .subscribeOn(Schedulers.io())
                            .compose(RxLifecycleUtils.bindToLifecycle(SettingActivity.this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ClearApkCacheSubscriber(this))));
                    clearCacheDialog = builder.build();
                } else {
                    clearCacheDialog.setContent("总缓存大小:" + allCacheSize + "\n" + "包含apk文件大小:" + apkCacheSize);
                }
                clearCacheDialog.show();
            }
            break;
            case R.id.rl_theme:
                // Theme change needs login; without it only the login screen is opened.
                if (!UserManager.isLogin()) {
                    LinkUtils.goLogin(SettingActivity.this);
                    return;
                }
                if (themeDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    // The theme dialog has no buttons; with autoDismiss off it closes from the
                    // adapter's click handler.
                    builder.adapter(themeSwitchAdapter, new LinearLayoutManager(this));
                    builder.autoDismiss(false);
                    themeDialog = builder.build();
                }
                themeDialog.show();
                break;
            case R.id.ll_video_core:
                if (videoCoreDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("选择播放器内核");
                    builder.items("系统播放器内核", "Exo播放器内核");
                    // Index 0 chooses the system player manager and 1 the Exo manager; the choice
                    // is applied to PlayerFactory at once and stored.
                    builder.itemsCallbackSingleChoice(1, (dialog, itemView, which, text) -> {
                        switch (which) {
                            case 0:
                                PlayerFactory.setPlayManager(SystemPlayerManager.class);
                                break;
                            case 1:
                                PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                                break;


                        }
                        AdConfig.setVideoCore(which);
                        setVideoCoreText(which);
                        return false;
                    });
                    videoCoreDialog = builder.build();
                }
                // Marks the stored core on every open, so the dialog follows AdConfig and not the
                // index it was built with.
                videoCoreDialog.setSelectedIndex(AdConfig.getVideoCore());
                videoCoreDialog.show();
                break;

            case R.id.fl_switch_source:
                // Built once with ItemTouchHelper attached to the dialog's RecyclerView so
                // long-press drag reorders the adapter's list.
                if (sortDialog == null) {
                    homeItemSortAdapter = new HomeItemSortAdapter(LinkTextUtils.getSortList());
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content("长按拖动修改首页数据源顺序");
                    builder.adapter(homeItemSortAdapter, new LinearLayoutManager(this));
                    builder.autoDismiss(false);
                    builder.positiveText("完成");
                    builder.negativeText("取消");
                    builder.onPositive((dialog, which) -> {
                        // Only Done saves the dragged order; the toast says the change needs an
                        // app restart.
                        LinkTextUtils.setSortList(homeItemSortAdapter.getData());
                        ToastUtils.showSuccess("操作成功，重启app即可完成修改");
                        dialog.dismiss();
                    });
                    builder.onNegative((dialog, which) -> dialog.dismiss());
                    sortDialog = builder.build();
                    ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(homeItemSortAdapter.itemTouchCallback);
                    mItemTouchHelper.attachToRecyclerView(sortDialog.getRecyclerView());
                } else {
                    // Reopening reloads the saved list, so a reorder that was cancelled is
                    // dropped.
                    homeItemSortAdapter.setNewData(LinkTextUtils.getSortList());
                }
                sortDialog.show();
                break;
            case R.id.fl_switch_search:
                // Same design as the home source dialog, but the order is read from and written to
                // FileStore.
                if (searchSortDialog == null) {
                    searchItemSortAdapter = new SearchItemSortAdapter(FileStore.getSearchSortList());
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content("长按拖动修改搜索源顺序");
                    builder.adapter(searchItemSortAdapter, new LinearLayoutManager(this));
                    builder.autoDismiss(false);
                    builder.positiveText("完成");
                    builder.negativeText("取消");
                    builder.onPositive((dialog, which) -> {
                        FileStore.setSearchSortList(searchItemSortAdapter.getData());
                        ToastUtils.showSuccess("修改完成!");
                        dialog.dismiss();
                    });
                    builder.onNegative((dialog, which) -> dialog.dismiss());
                    searchSortDialog = builder.build();
                    ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(searchItemSortAdapter.itemTouchCallback);
                    mItemTouchHelper.attachToRecyclerView(searchSortDialog.getRecyclerView());
                } else {
                    searchItemSortAdapter.setNewData(FileStore.getSearchSortList());
                }
                searchSortDialog.show();
                break;
            case R.id.ll_user:
                // Opens the in-app web page with a title and URL extra; the intent variable is
                // declared here and reused by the privacy case.
                Intent intent = new Intent(this, AgentWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", Api.userAgreementUrl);
                startActivity(intent);

                break;
            case R.id.ll_privacy:
                intent = new Intent(this, AgentWebActivity.class);
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", Api.privacyUrl);
                startActivity(intent);

                break;
            case R.id.ll_press_long:
                if (switchPressSpeedDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.items("0.5X", "1.0X(关闭长按倍速)", "1.5X", "2.0X", "2.5X", "3.0X");
                    // Six items map to 0.5, 1.0, 1.5, 2.0, 2.5 and 3.0; any index past 4 falls to
                    // 3.0. The choice is stored and the summary row updated.
                    builder.itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                        float pressLongSpeed;
                        switch (which) {
                            case 0:
                                pressLongSpeed = 0.5f;
                                break;
                            case 1:
                                pressLongSpeed = 1.0f;
                                break;
                            case 2:
                                pressLongSpeed = 1.5f;
                                break;
                            case 3:
                                pressLongSpeed = 2.0f;
                                break;
                            case 4:
                                pressLongSpeed = 2.5f;
                                break;
                            default:
                                pressLongSpeed = 3f;

                        }
                        PlayStore.setPressLongSpeed(pressLongSpeed);
                        setPressLongText(pressLongSpeed);
                        return false;
                    });
                    switchPressSpeedDialog = builder.build();
                }
                // Moves the mark to the stored speed before each open, since the dialog was built
                // with item 0 marked.
                switchPressSpeedDialog.setSelectedIndex(getIndex());
                switchPressSpeedDialog.show();
                break;
        }
    }

    /**
     * Reverse of the speed dialog's mapping, using exact float equality; for example 2.0 gives 3,
     * and 1.75 matches none and stays at 5.
     */
    private int getIndex() {
        // any other speed maps to the last item (3.0X)
        int index = 5;
        float pressLongSpeed = PlayStore.getPressLongSpeed();
        if (pressLongSpeed == 0.5f) {
            index = 0;
        }
        if (pressLongSpeed == 1f) {
            index = 1;
        }
        if (pressLongSpeed == 1.5f) {
            index = 2;
        }
        if (pressLongSpeed == 2f) {
            index = 3;
        }
        if (pressLongSpeed == 2.5f) {
            index = 4;
        }
        return index;
    }

    /**
     * Any value other than 0 shows the Exo name, which matches the two-item core dialog.
     */
    private void setVideoCoreText(int which) {
        if (which == 0) {
            tv_video_core.setText("系统播放器内核");
        } else {
            tv_video_core.setText("Exo播放器内核");
        }
    }

    /**
     * 1.0 means the long-press speed-up is off and shows that message; any other value is shown
     * with an X suffix, for example 2.5 becomes "2.5X 倍速播放".
     */
    private void setPressLongText(float pressLongSpeed) {
        if (pressLongSpeed == 1f) {
            tv_press_long.setText("已关闭长按倍速播放");
            return;
        }
        tv_press_long.setText(pressLongSpeed + "X 倍速播放");
    }

    /**
     * Recolours this screen only; other screens hear of the change through the EventBus post in
     * the theme click handler.
     */
    private void switchTheme(Theme theme) {

        //根据主题设置颜色
        int color = ColorUtils.getColor(theme.getColorRes());
        mToolBar.setBackgroundColor(color);
        tv_color.setText(theme.getColor());
        tv_ui.setTextColor(color);
        tv_play.setTextColor(color);
        tv_other.setTextColor(color);
        // setButtonTintList exists from Android 5.0, so older devices keep the default checkbox
        // colour; only these five checkboxes are tinted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cb_wifi_warn.setButtonTintList(ColorStateList.valueOf(color));
            cb_snackbar.setButtonTintList(ColorStateList.valueOf(color));
            cb_auto_play.setButtonTintList(ColorStateList.valueOf(color));
            cb_comment.setButtonTintList(ColorStateList.valueOf(color));
            cb_rotate.setButtonTintList(ColorStateList.valueOf(color));

        }
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Layout id handed to the base activity; the @BindView fields are bound from this layout.
        return R.layout.activity_setting;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Maps the stored play type 0 to 3 to the same labels as the default-play dialog; any other
     * value gets a fallback label.
     */
    private String getDefaultPlayText() {
        switch (PlayStore.getDefaultPlayType()) {
            case 0:
                return "每次询问";
            case 1:
                return "浏览器播放";
            case 2:
                return "原生播放器播放";
            case 3:
                return "第三方播放";
        }
        return "别乱搞";
    }

    @Override
    protected void onDestroy() {
        // Dismisses every cached dialog before the base class tears down the activity, so none
        // stays showing on a destroyed window.
        DialogUtils.dismissAll(fixDialog, themeDialog, playChooseDialog, logoDialog, dataDialog, videoCoreDialog, updateDialog, sortDialog, searchSortDialog, seekDialog, clearCacheDialog, switchPressSpeedDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fetches the server config, stores its values, then shows an update dialog or a toast saying
     * the app is current.
     */
    private void checkUpdate() {

        RetrofitClient.getInstance().obtainRetrofitService(ConfigService.class)
                .getAppConfig()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppConfig>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(AppConfig appConfig) {
                        // These settings are saved before the update check, so they are kept even
                        // when no update info is sent.
                        ConfigStore.setZhikouling(appConfig.getZhikouling());
                        ConfigStore.setSearchCode(appConfig.getSearchCode());
                        DialogStore.setPrices(appConfig.getPrices());
                        FileStore.setSearchFilter(appConfig.getSearchFilter());

                        // A config without update info ends here with no dialog and no toast.
                        if (appConfig.getUpdateInfo() == null) return;
                        // Only a server version code above 184 opens the dialog; an equal or lower
                        // code shows the up-to-date toast.
                        if (appConfig.getUpdateInfo().getVersionCode() > 184) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(SettingActivity.this);
                            builder.title("有更新 v" + appConfig.getUpdateInfo().getVersionName());
                            builder.content(appConfig.getUpdateInfo().getUpdateDescription());
                            // A forced update makes the dialog non-cancelable, and with
                            // autoDismiss off no button closes it.
                            builder.cancelable(!appConfig.getUpdateInfo().isForce());
                            builder.autoDismiss(false);
                            builder.positiveText("更新");
                            builder.onPositive((dialog, which) -> LinkUtils.downloadApk(SettingActivity.this, appConfig.getUpdateInfo().getDownloadUrl()));
                            builder.negativeText("备用更新");
                            // The fallback button copies the web address and then opens it, with a
                            // toast saying the address was copied.
                            builder.onNegative((dialog, which) -> {
                                LinkUtils.copyText(appConfig.getUpdateInfo().getWebAddress());
                                LinkUtils.openUrl(appConfig.getUpdateInfo().getWebAddress(), "地址已复制, 请到浏览器中打开");
                            });
                            builder.neutralText("下次再说");
                            builder.onNeutral((dialog, which) -> {
                                // The later button closes the dialog only when the update is not
                                // forced.
                                if (!appConfig.getUpdateInfo().isForce()) dialog.dismiss();
                            });
                            // A new dialog is built for each check and replaces the field, so
                            // onDestroy dismisses the latest one.
                            updateDialog = builder.build();
                            updateDialog.show();

                        } else {
                            ToastUtils.showInfo("已是最新版本!");
                        }
                    }
                });
    }
}
