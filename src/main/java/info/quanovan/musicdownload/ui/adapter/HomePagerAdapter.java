/*
 * Pager adapter that serves fragments by position from a list supplied by the caller. The page
 * count is the list size, so changes to the list must be followed by notifying the pager.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面, 一个 Fragment 一页。
 */
public class HomePagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private final List<T> fragments;

    public HomePagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
