// Stand-in for ConvenientBanner 2.1.x (not served here): only the members the app calls.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

/**
 * A paged banner over a list that the caller keeps and changes (then calls notifyDataSetChanged),
 * with a row of page dots and timed page turning that wraps from the last page to the first.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private final PagerAdapter mAdapter;
    private CBViewHolderCreator mHolderCreator;
    private List<T> mDatas;
    private int[] mIndicatorIds;
    private long mAutoTurningTime = 5000;
    private boolean mTurning;

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getCount();
            if (!mTurning) return;
            // This timed turn is the only wrap here: the pager is a plain ViewPager, so a manual
            // swipe stops at the first and last pages. The library's banner loops by default
            // (canLoop), so a swipe wraps there too.
            if (count > 1) mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            postDelayed(this, mAutoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(10);
        mIndicatorLayout.setPadding(pad, pad, pad, pad);
        addView(mIndicatorLayout, indicatorParams(PageIndicatorAlign.CENTER_HORIZONTAL));
        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas == null || mHolderCreator == null ? 0 : mDatas.size();
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                T data = mDatas.get(position);
                int viewType = mHolderCreator.getItemViewType(data);
                View view = LayoutInflater.from(container.getContext())
                        .inflate(mHolderCreator.getLayoutId(viewType), container, false);
                Holder<T> holder = mHolderCreator.createHolder(view, viewType);
                holder.updateUI(data);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        mDatas = datas;
        mViewPager.setAdapter(mAdapter);
        notifyDataSetChanged();
        return this;
    }

    /** Page dots: [0] for other pages, [1] for the current page. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        mIndicatorIds = pageIndicatorId;
        buildIndicators();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        mIndicatorLayout.setLayoutParams(indicatorParams(align));
        return this;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        buildIndicators();
    }

    public ConvenientBanner startTurning() {
        return startTurning(mAutoTurningTime);
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        mAutoTurningTime = autoTurningTime;
        mTurning = true;
        postDelayed(mTurnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }


    private LayoutParams indicatorParams(PageIndicatorAlign align) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        return params;
    }

    private void buildIndicators() {
        mIndicatorLayout.removeAllViews();
        if (mIndicatorIds == null || mIndicatorIds.length < 2) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(3), 0, dp(3), 0);
            mIndicatorLayout.addView(dot);
        }
        showIndicator(mViewPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        if (mIndicatorIds == null || mIndicatorIds.length < 2) return;
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            ((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(mIndicatorIds[i == position ? 1 : 0]);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
