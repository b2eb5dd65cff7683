/*
 * Covers the settings screen: stored toggles and default player, the theme and launcher icon
 * choices, home source order, cache clearing and the update check. Most choices are made in a
 * MaterialDialog list through the local pick helper, which clicks the view holder at a position
 * and idles. Results are read back both through the storage classes and by reopening the screen,
 * so each test checks the stored value as well as what the UI shows.
 */
package info.quanovan.musicdownload.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valberex.dddm.R;

import org.junit.Test;

import java.io.File;

import info.quanovan.musicdownload.AppStart;
import info.quanovan.musicdownload.AppTest;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.SettingActivity;
import info.quanovan.musicdownload.ui.adapter.HomeItemSortAdapter;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;
import info.quanovan.musicdownload.util.storage.PlayStore;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.WifiWarnStore;

public class SettingsTest extends AppTest {

    @Test
    public void settingsStoredAndReadBack() throws Exception {
        Activity main = MineSteps.openMine(false);
        SettingActivity settings = (SettingActivity) MineSteps.click(main, R.id.ll_setting);
        // The current values are captured first so the test holds whatever the stored defaults
        // are; each click must invert them.
        boolean autoNext = PlayStore.isAutoNext();
        boolean warn = WifiWarnStore.isWarnEnabled();
        // rows take one click per frame
        settings.findViewById(R.id.rl_auto_next).performClick();
        AppStart.idle();
        settings.findViewById(R.id.rl_wifi_warn).performClick();
        AppStart.idle();
        settings.findViewById(R.id.rl_play_default).performClick();
        AppStart.idle();
        // Position 2 in the default player list is stored as play type 2, which the reopened
        // screen shows as 原生播放器播放.
        pick(2);
        assertEquals(!autoNext, PlayStore.isAutoNext());
        assertEquals(!warn, WifiWarnStore.isWarnEnabled());
        assertEquals(2, PlayStore.getDefaultPlayType());

        // A fresh SettingActivity must load the saved values into its checkboxes and label,
        // showing they were stored and not only held by the first screen.
        SettingActivity again = (SettingActivity) MineSteps.click(main, R.id.ll_setting);
        assertEquals(!autoNext, ((CheckBox) again.findViewById(R.id.cb_auto_next)).isChecked());
        assertEquals(!warn, ((CheckBox) again.findViewById(R.id.cb_wifi_warn)).isChecked());
        assertEquals("原生播放器播放", ((TextView) again.findViewById(R.id.tv_play_detail)).getText().toString());

        // the theme needs an account
        again.findViewById(R.id.rl_theme).performClick();
        AppStart.idle();
        // Logged out, tapping the theme row opens LoginActivity instead of a colour list.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeSwitchRecoloursTheMineTab() throws Exception {
        Activity main = MineSteps.openMine(true);
        SettingActivity settings = (SettingActivity) MineSteps.click(main, R.id.ll_setting);
        settings.findViewById(R.id.rl_theme).performClick();
        AppStart.idle();
        // Position 1 in the theme list selects the pink toolbar colour; checking rl_header in main
        // shows the 我的 tab is recoloured without being reopened.
        pick(1);
        assertEquals("哔哩粉", ((TextView) settings.findViewById(R.id.tv_color)).getText().toString());
        assertEquals(R.color.colorToolbar_pink, ThemeUtils.getThemeColor());
        int pink = settings.getResources().getColor(R.color.colorToolbar_pink);
        assertEquals(pink, ((ColorDrawable) MineSteps.view(main, R.id.rl_header).getBackground()).getColor());
    }

    @Test
    public void appIconSwitchesTheLauncherAlias() throws Exception {
        Activity main = MineSteps.openMine(true);
        SettingActivity settings = (SettingActivity) MineSteps.click(main, R.id.ll_setting);
        settings.findViewById(R.id.rl_logo).performClick();
        AppStart.idle();
        // Position 2 enables the sp3 launcher alias and disables SplashActivity1, so the launcher
        // query must resolve to sp3 first.
        pick(2);
        PackageManager pm = settings.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias("sp3")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias("SplashActivity1")));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(settings.getPackageName());
        assertEquals(alias("sp3").getClassName(), pm.queryIntentActivities(launcher, 0).get(0).activityInfo.name);
    }

    @Test
    public void homeSourceOrderSaved() throws Exception {
        SettingActivity settings = (SettingActivity) MineSteps.click(MineSteps.openMine(false), R.id.ll_setting);
        settings.findViewById(R.id.fl_switch_source).performClick();
        AppStart.idle();
        MaterialDialog dialog = (MaterialDialog) MineSteps.dialog();
        RecyclerView sources = dialog.getRecyclerView();
        HomeItemSortAdapter adapter = (HomeItemSortAdapter) sources.getAdapter();
        // Moving the first source onto the second swaps them, so after confirming, the saved
        // category order starts with 樱花 and then 超清.
        adapter.itemTouchCallback.onMove(sources, sources.findViewHolderForAdapterPosition(0), sources.findViewHolderForAdapterPosition(1));
        MineSteps.press(null, DialogAction.POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("樱花", LinkTextUtils.getCategories().get(0));
        assertEquals("超清", LinkTextUtils.getCategories().get(1));
    }

    @Test
    public void cacheClearedAndUpdateOffered() throws Exception {
        SettingActivity settings = (SettingActivity) MineSteps.click(MineSteps.openMine(false), R.id.ll_setting);
        // A file is placed under diskGif in the cache directory so the clear action has something
        // to delete.
        File gif = new File(settings.getCacheDir(), "diskGif/a.gif");
        gif.getParentFile().mkdirs();
        assertTrue(gif.createNewFile());
        settings.findViewById(R.id.fl_clear).performClick();
        AppStart.idle();
        MineSteps.press(null, DialogAction.POSITIVE);
        assertTrue(MineSteps.waitForToast("缓存已清理"));
        assertFalse(gif.exists());

        settings.findViewById(R.id.fl_check_update).performClick();
        // The update check answers asynchronously; this waits until the latest dialog is a
        // MaterialDialog titled with the new version.
        assertTrue(AppStart.waitFor(() -> MineSteps.dialog() instanceof MaterialDialog
                && "有更新 v1.9.6".equals(((MaterialDialog) MineSteps.dialog()).getTitleView().getText().toString()), 10_000));
        MaterialDialog update = (MaterialDialog) MineSteps.dialog();
        MineSteps.press(null, DialogAction.POSITIVE);
        // The positive button leaves the update dialog open; the neutral one closes it and queues
        // the apk download as request 0 of the DownloadManager.
        assertTrue(update.isShowing());
        MineSteps.press(null, DialogAction.NEUTRAL);
        assertFalse(update.isShowing());
        DownloadManager manager = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://api.example/download/dddm-1.9.6.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    /**
     * Builds the component of a launcher alias in the info.quanovan.musicdownload.start package;
     * for example alias("sp3") names info.quanovan.musicdownload.start.sp3.
     */
    private static ComponentName alias(String name) {
        return new ComponentName(AppStart.app(), "info.quanovan.musicdownload.start." + name);
    }

    /** Clicks the row at this position of the latest dialog's list. */
    private static void pick(int position) {
        // Works only while the latest dialog is a MaterialDialog whose list has the row at this
        // position laid out; otherwise the cast or the view holder lookup fails.
        RecyclerView list = ((MaterialDialog) MineSteps.dialog()).getRecyclerView();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppStart.idle();
    }
}
