// Stand-in for QMUI 1.x (not served here): only the members the app calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs: the selected one takes the selected colour (and the indicator line below
 * it), a click selects a tab, and a ViewPager set up with it follows the selection both ways.
 * Tabs added with addTab show after notifyDataChanged.
 */
public class QMUITabSegment extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout mContainer;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final List<TextView> mTextViews = new ArrayList<>();
    private final List<View> mIndicators = new ArrayList<>();
    private int mSelected = -1;
    private int mMode = MODE_FIXED;
    /**
     * These are fixed grey and black defaults, while QMUITabSegment takes its default normal and
     * selected colours from theme attributes.
     */
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;
    private int mTextSize;
    private int mItemSpace = 0;
    private boolean mHasIndicator = true;
    private boolean mIndicatorWidthAdjustContent = true;
    private TypefaceProvider mTypefaceProvider;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageListener;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    public interface TypefaceProvider {
        boolean isNormalTabBold();

        boolean isSelectedTabBold();
    }

    public static class Tab {
        private final CharSequence mText;
        private int mTextSize = 0;
        private int mSignCount = 0;

        public Tab(CharSequence text) {
            mText = text == null ? "" : text;
        }

        public CharSequence getText() {
            return mText;
        }

        /** Text size in px for this tab only. */
        public void setTextSize(int textSize) {
            mTextSize = textSize;
        }

        /** Shows count as a small number after the text. */
        public void showSignCountView(Context context, int count) {
            // The context is ignored and the count is only appended to the label as a small
            // superscript number, whereas QMUITabSegment shows the count in a separate badge view
            // on the tab.
            mSignCount = count;
        }

        CharSequence label() {
            if (mSignCount <= 0) return mText;
            SpannableStringBuilder sb = new SpannableStringBuilder(mText);
            int start = sb.length();
            sb.append(String.valueOf(mSignCount));
            sb.setSpan(new SuperscriptSpan(), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new RelativeSizeSpan(0.6f), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
    }

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUITabSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public QMUITabSegment addTab(Tab tab) {
        mTabs.add(tab);
        return this;
    }

    /** Removes every tab; nothing is selected afterwards. */
    public void reset() {
        mTabs.clear();
        mSelected = -1;
        rebuild();
    }

    public void notifyDataChanged() {
        if (mSelected >= mTabs.size()) mSelected = -1;
        rebuild();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void selectTab(int index) {
        if (index < 0 || index >= mTabs.size()) return;
        if (index == mSelected) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabReselected(index);
            return;
        }
        int old = mSelected;
        mSelected = index;
        applyStyles();
        for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
            if (old >= 0) l.onTabUnselected(old);
            l.onTabSelected(index);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != index) mViewPager.setCurrentItem(index);
        post(() -> {
            View cell = index < mContainer.getChildCount() ? mContainer.getChildAt(index) : null;
            if (cell != null) scrollTo(cell.getLeft() - (getWidth() - cell.getWidth()) / 2, 0);
        });
    }

    /** useAdapterTitle: the tabs are made from the adapter's page titles. */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        if (mViewPager != null && mPageListener != null) mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        if (viewPager == null) return;
        mPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != mSelected) selectTab(position);
            }
        };
        viewPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // Page titles are read only once here, whereas QMUITabSegment, when set up this way, also
        // refills its tabs whenever the adapter's data changes.
        if (useAdapterTitle && adapter != null) {
            mTabs.clear();
            mSelected = -1;
            for (int i = 0; i < adapter.getCount(); i++) mTabs.add(new Tab(adapter.getPageTitle(i)));
            rebuild();
            selectTab(viewPager.getCurrentItem());
        }
    }

    public void setMode(int mode) {
        mMode = mode;
        setFillViewport(mode == MODE_FIXED);
        rebuild();
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
        applyStyles();
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
        applyStyles();
    }

    /** Text size in px. */
    public void setTabTextSize(int size) {
        mTextSize = size;
        rebuild();
    }

    public void setHasIndicator(boolean hasIndicator) {
        mHasIndicator = hasIndicator;
        applyStyles();
    }

    public void setIndicatorWidthAdjustContent(boolean adjust) {
        mIndicatorWidthAdjustContent = adjust;
        rebuild();
    }

    /** Space in px between tabs in MODE_SCROLLABLE. */
    public void setItemSpaceInScrollMode(int space) {
        mItemSpace = space;
        rebuild();
    }

    public void setTypefaceProvider(TypefaceProvider provider) {
        mTypefaceProvider = provider;
        applyStyles();
    }

    private void rebuild() {
        mContainer.removeAllViews();
        mTextViews.clear();
        mIndicators.clear();
        boolean fixed = mMode == MODE_FIXED;
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            TextView text = new TextView(getContext());
            text.setText(tab.label());
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.mTextSize > 0 ? tab.mTextSize : mTextSize);
            View indicator = new View(getContext());

            LinearLayout inner = new LinearLayout(getContext());
            inner.setOrientation(LinearLayout.VERTICAL);
            inner.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            inner.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));

            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(inner, new FrameLayout.LayoutParams(
                    fixed && !mIndicatorWidthAdjustContent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
            final int index = i;
            // A click always goes to selectTab, and onDoubleTap is never called in this stub,
            // while QMUITabSegment reports a double tap on a tab through that listener method.
            cell.setOnClickListener(v -> selectTab(index));
            LinearLayout.LayoutParams lp = fixed
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!fixed && i > 0) lp.leftMargin = mItemSpace;
            mContainer.addView(cell, lp);
            mTextViews.add(text);
            mIndicators.add(indicator);
        }
        applyStyles();
    }

    private void applyStyles() {
        for (int i = 0; i < mTextViews.size(); i++) {
            boolean selected = i == mSelected;
            TextView text = mTextViews.get(i);
            text.setTextColor(selected ? mSelectedColor : mNormalColor);
            boolean bold = mTypefaceProvider != null
                    && (selected ? mTypefaceProvider.isSelectedTabBold() : mTypefaceProvider.isNormalTabBold());
            text.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            View indicator = mIndicators.get(i);
            indicator.setBackgroundColor(mSelectedColor);
            // The indicator switches between tabs at once, whereas QMUITabSegment moves it
            // smoothly, following the ViewPager as it scrolls.
            indicator.setVisibility(mHasIndicator && selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
