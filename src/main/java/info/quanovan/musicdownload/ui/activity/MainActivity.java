/*
 * Main screen hosting four tab fragments under a BottomBar. initData loads the tabs, selects the
 * configured default position and then registers switchTab. switchTab creates each fragment on
 * first use, caches it by tab id, and hides the current one before showing or adding the new one.
 * The event bus handlers run on the main thread. A theme change recolours every cached fragment,
 * and login, logout or a profile update rebuilds the Mine tab.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import butterknife.BindView;

import com.jess.arms.di.component.AppComponent;
import com.roughike.bottombar.BottomBar;
import com.valberex.dddm.R;

import info.quanovan.musicdownload.mvp.model.entity.Theme;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.ui.fragment.HomeFragment;
import info.quanovan.musicdownload.ui.fragment.LiveFragment;
import info.quanovan.musicdownload.ui.fragment.MineFragment;
import info.quanovan.musicdownload.ui.fragment.NewCategoryFragment;
import info.quanovan.musicdownload.util.storage.AppInfo;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 主页面: 底部导航栏切换各页签 (res/xml/bottombar_tabs.xml), 启动时打开配置中的默认页签。
 */
public class MainActivity extends AdBaseActivity {

    @BindView(R.id.bottomBar)
    BottomBar bottomBar;

    /**
     * 已创建的页签 Fragment, 以页签 id 为键
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * The fragment currently shown; null until the first switch.
     */
    private Fragment current;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        bottomBar.setItems(R.xml.bottombar_tabs);
        int index = AppInfo.getConfig().getDefaultHome();
        // Out-of-range config values fall back to position 0, for example -1, or any value not
        // less than getTabCount().
        bottomBar.selectTabAtPosition(index >= 0 && index < bottomBar.getTabCount() ? index : 0);
        // BottomBar calls a newly set listener with the currently selected tab, so registering
        // after the selection is what shows the first fragment.
        bottomBar.setOnTabSelectListener(this::switchTab);
    }

    private Fragment createFragment(@IdRes int tabId) {
        switch (tabId) {
            case R.id.tab_home:
                return new HomeFragment();
            case R.id.tab_live:
                return new LiveFragment();
            case R.id.tab_category:
                return new NewCategoryFragment();
            case R.id.tab_mine:
                return new MineFragment();
            default:
                // An unknown tab id yields null, and switchTab then returns early, leaving the
                // current tab showing.
                return null;
        }
    }

    private void switchTab(@IdRes int tabId) {
        Fragment fragment = fragments.get(tabId);
        if (fragment == null) {
            fragment = createFragment(tabId);
            if (fragment == null) return;
            fragments.put(tabId, fragment);
        }
        // Reselecting the tab already shown does nothing.
        if (fragment == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
            // Clears the hint so a lazily loading tab knows it is now hidden.
            current.setUserVisibleHint(false);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // Each fragment is added into fl_content only once; later visits just show it again,
            // so its state is kept.
            transaction.add(R.id.fl_content, fragment);
        }
        // Committing after the state has been saved is allowed, at the cost that this change can
        // be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        // 懒加载的页签在可见时才加载数据
        fragment.setUserVisibleHint(true);
        current = fragment;
    }

    /**
     * 设置中换了主题: 已创建的页签换成新的主题色
     */
    @Subscriber(tag = "SWITCH_THEME", mode = ThreadMode.MAIN)
    public void onSwitchTheme(Theme theme) {
        // Walks only the cached fragments, so tabs that were never opened are not touched.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).updateThemeColor();
            } else if (fragment instanceof MineFragment) {
                ((MineFragment) fragment).updateThemeColor();
            } else if (fragment instanceof LiveFragment) {
                ((LiveFragment) fragment).updateThemeColor();
            } else if (fragment instanceof NewCategoryFragment) {
                ((NewCategoryFragment) fragment).updateThemeColor();
            }
        }
    }

    @Subscriber(tag = "LOGIN", mode = ThreadMode.MAIN)
    public void onLogin(UserInfo userInfo) {
        // The user payload is not read; only the rebuild matters.
        refreshMine();
    }

    @Subscriber(tag = "LOGOUT", mode = ThreadMode.MAIN)
    public void onLogout(String s) {
        // The string payload is ignored.
        refreshMine();
    }

    @Subscriber(tag = "USERINFO_UPDATE", mode = ThreadMode.MAIN)
    public void onUserInfoUpdate(UserInfo userInfo) {
        refreshMine();
    }

    /**
     * 重新显示我的页签 (它在 onResume 中读取当前用户)
     */
    private void refreshMine() {
        // Nothing happens when the Mine tab was never opened or is not added.
        Fragment mine = fragments.get(R.id.tab_mine);
        if (mine != null && mine.isAdded()) {
            // Detaching and reattaching rebuilds the fragment's view and runs its lifecycle again,
            // which makes it read the current user anew.
            getSupportFragmentManager().beginTransaction().detach(mine).attach(mine).commitAllowingStateLoss();
        }
    }
}
