/*
 * Shows a grid of anime items that can be filtered by type, category, area and year. The presenter
 * hands each filter list to a bind method, which rebuilds one row of TextViews and selects an
 * entry in it. Selecting through a switch method restyles the old and new TextView. Where it
 * reloads, it then resets the presenter's page, passes the chosen text as the filter and calls
 * loadAnime. The adapter's load-more callback calls loadAnime for later pages. initData relies on
 * the bound views, the injected adapter and the presenter, so it must run after binding and
 * setupFragmentComponent.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valberex.dddm.R;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.di.module.NewCategoryModule;
import info.quanovan.musicdownload.mvp.contract.NewCategoryContract;
import info.quanovan.musicdownload.mvp.model.entity.CategoryItem;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.presenter.NewCategoryPresenter;
import info.quanovan.musicdownload.di.component.DaggerNewCategoryComponent;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.SwitchSettings;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NewCategoryFragment extends BaseFragment<NewCategoryPresenter> implements NewCategoryContract.View {
	@BindView(R.id.ll_categry)
	LinearLayout ll_categry;
	@BindView(R.id.ll_categry2)
	LinearLayout ll_categry2;
	@BindView(R.id.ll_years)
	LinearLayout ll_years;
	@BindView(R.id.ll_month)
	LinearLayout ll_month;
	@BindView(R.id.ll_type)
	LinearLayout ll_type;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.ll_toolbar)
	LinearLayout ll_toolbar;
	@BindView(R.id.hsv_category)
	HorizontalScrollView hsv_category;
	@BindView(R.id.rotateloading)
	RotateLoading rotateloading;
	@Inject
	List<CategoryItem> months;
	@Inject
	AnimeListAdapter animeListAdapter;
	/**
	 * Padding in pixels for each filter TextView from createTextView: 15dp left and right, 5dp top
	 * and bottom, converted once when the fragment is constructed.
	 */
	int hPadding = DensityUtils.dp2px(15.0F), vPadding = DensityUtils.dp2px(5.0F);
	/**
	 * The highlighted TextView in each filter row; null means that row has no selection, which the
	 * switch methods treat as a first selection.
	 */
	private TextView selectedTypeView = null;
	private TextView selectedCategoryView = null;
	private TextView selectedAreaView = null, selectedYearView = null;

	@Override
	public void setupFragmentComponent(@NonNull AppComponent appComponent) {
		// The module gets this fragment as its view; inject then fills the @Inject fields,
		// including the adapter that initData configures.
		DaggerNewCategoryComponent.builder()
				.newCategoryModule(new NewCategoryModule(this))
				.appComponent(appComponent)
				.build()
				.inject(this);
	}

	@Override
	public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With a null root, the layout's root parameters are not resolved against container.
		return inflater.inflate(R.layout.fragment_backup, null);
	}

	/**
	 * Uses getActivity() as the context, so it only works while the fragment is attached.
	 */
	private TextView createTextView(String text) {
		TextView textView = new TextView(getActivity());
		textView.setPadding(hPadding, vPadding, hPadding, vPadding);
		textView.setText(text);
		return textView;

	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// Adds the status bar height to the toolbar's height and top padding. For example, a 48px
		// toolbar with a 24px status bar becomes 72px, with its content starting 24px down. The
		// tag records this, so running initData again on the same view does not add the height
		// twice.
		if (ll_toolbar != null && ll_toolbar.getTag() == null && LinkUtils.needsStatusBarPadding()) {
			int statusBarHeight = LinkUtils.getStatusBarHeight();
			ViewGroup.LayoutParams layoutParams = ll_toolbar.getLayoutParams();
			layoutParams.height += statusBarHeight;
			ll_toolbar.setLayoutParams(layoutParams);
			ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(),
					statusBarHeight,
					ll_toolbar.getPaddingRight(),
					ll_toolbar.getPaddingBottom());
			ll_toolbar.setTag(1);
		}
		// Five columns on large screens, three otherwise.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLargeScreen() ? 5 : 3));
		animeListAdapter.setEnableLoadMore(true);
		// Each load-more event asks the presenter for more items; the switch methods call
		// resetPage first, so paging restarts whenever a filter changes.
		animeListAdapter.setOnLoadMoreListener(() -> mPresenter.loadAnime(),recyclerView);
		recyclerView.setAdapter(animeListAdapter);
		animeListAdapter.setOnItemClickListener((adapter, view, position) -> {
			AnimeItem item = (AnimeItem) adapter.getItem(position);
			if(item == null){
				return;
			}
			// Items of type -1 are not opened with openAnime: a toast is shown, the link is copied
			// to the clipboard and handed to openLink along with a fallback message.
			if(item.getType() == -1){
				// 类型为 -1 的条目需在浏览器中打开
				ToastUtils.showToast("请先卸载旧版本后再进行安装！");
				LinkUtils.copyToClipboard(item.getLink());
				LinkUtils.openLink(item.getLink(),"请在浏览器中打开【http://anime-portal.example】");
				return;
			}
			LinkUtils.openAnime(getActivity(),item.getTitle(),item.getLink());
		});
		// The spinner hides the grid until hideLoading makes it visible again.
		showLoading();
		mPresenter.loadCategory();
		updateThemeColor();
	}

	private void switchType(TextView textView) {
		// Clicking the entry that is already selected does nothing; the check compares text, so
		// two entries with equal text count as the same.
		if (selectedTypeView != null && textView.getText().equals(selectedTypeView.getText())) {
			return;
		}
		//恢复上一个view的原始背景以及颜色
		if (selectedTypeView != null) {
			selectedTypeView.setBackground(null);
			TextPaint paint = selectedTypeView.getPaint();
			selectedTypeView.setTextColor(ColorUtils.getColor(R.color.text_content));
			paint.setFakeBoldText(false);
		}
		textView.setBackgroundResource(R.drawable.shape_category_select);
		textView.getPaint().setFakeBoldText(true);
		textView.setTextColor(ColorUtils.getColor(R.color.text_highlight));
		selectedTypeView = textView;
		// Stores 0 when the chosen type reads 默认 and 1 for any other type.
		SwitchSettings.setNonDefaultType(!textView.getText().toString().equals("默认") ? 1 : 0);
		// 清空所有选中的状态
		selectedCategoryView = null;
		// After these are nulled, the next switchCategory or switchArea call takes its
		// no-previous-selection branch, and switchYear restores no earlier view.
		selectedYearView = null;
		selectedAreaView = null;
		// The page reset and the new type must reach the presenter before loadAnime, so that the
		// request is for the first page of the new type.
		mPresenter.resetPage();
		mPresenter.setCurrentType(textView.getText().toString());
		mPresenter.loadAnime();
	}

	private void switchCategory(TextView textView) {
		if (selectedCategoryView != null && textView.getText().equals(selectedCategoryView.getText())) {
			return;
		}
		//恢复上一个view的原始背景以及颜色
		if (selectedCategoryView != null) {
			selectedCategoryView.setBackground(null);
			TextPaint paint = selectedCategoryView.getPaint();
			selectedCategoryView.setTextColor(ColorUtils.getColor(R.color.text_content));
			paint.setFakeBoldText(false);
		} else {
			// On a first selection in this row, the view is only highlighted and the method
			// returns without resetting the page or calling loadAnime, so the initial pick made by
			// bindCategory starts no load by itself.
			textView.setBackgroundResource(R.drawable.shape_category_select);
			textView.getPaint().setFakeBoldText(true);
			textView.setTextColor(ColorUtils.getColor(R.color.text_highlight));
			selectedCategoryView = textView;
			return;
		}
		textView.setBackgroundResource(R.drawable.shape_category_select);
		TextPaint paint = textView.getPaint();
		textView.setTextColor(ColorUtils.getColor(R.color.text_highlight));
		paint.setFakeBoldText(true);
		selectedCategoryView = textView;
		mPresenter.resetPage();
		mPresenter.setCurrentCategory(textView.getText().toString());
		mPresenter.loadAnime();
	}

	private void switchArea(TextView textView) {
		if (selectedAreaView != null && textView.getText().equals(selectedAreaView.getText())) {
			return;
		}
		//恢复上一个view的原始背景以及颜色
		if (selectedAreaView != null) {
			selectedAreaView.setBackground(null);
			TextPaint paint = selectedAreaView.getPaint();
			selectedAreaView.setTextColor(ColorUtils.getColor(R.color.text_content));
			paint.setFakeBoldText(false);
		} else {
			// Same first-selection rule as switchCategory: highlight only, with no page reset and
			// no loadAnime.
			textView.setBackgroundResource(R.drawable.shape_category_select);
			TextPaint paint = textView.getPaint();
			textView.setTextColor(ColorUtils.getColor(R.color.text_highlight));
			paint.setFakeBoldText(true);
			selectedAreaView = textView;
			return;
		}
		textView.setBackgroundResource(R.drawable.shape_category_select);
		TextPaint paint = textView.getPaint();
		textView.setTextColor(ColorUtils.getColor(R.color.text_highlight));
		paint.setFakeBoldText(true);
		selectedAreaView = textView;
		mPresenter.resetPage();
		mPresenter.setCurrentArea(textView.getText().toString());
		mPresenter.loadAnime();
	}

	private void switchYear(TextView textView) {
		if (selectedYearView != null && textView.getText().equals(selectedYearView.getText())) {
			return;
		}
		//恢复上一个view的原始背景以及颜色
		if (selectedYearView != null) {
			selectedYearView.setBackground(null);
			TextPaint paint = selectedYearView.getPaint();
			selectedYearView.setTextColor(ColorUtils.getColor(R.color.text_content));
			paint.setFakeBoldText(false);
		}
		// Unlike category and area, the year row reloads even on its first selection, so the
		// initial pick in bindYear calls loadAnime.
		textView.setBackgroundResource(R.drawable.shape_category_select);
		TextPaint paint = textView.getPaint();
		textView.setTextColor(ColorUtils.getColor(R.color.text_highlight));
		paint.setFakeBoldText(true);
		selectedYearView = textView;
		mPresenter.resetPage();
		mPresenter.setCurrentYear(textView.getText().toString());
		mPresenter.loadAnime();
	}

	@Override
	public void bindType(List<String> list) {
		ll_type.removeAllViews();
		for (String type : list) {
			TextView view = createTextView(type);
			view.setText(type);
			view.setOnClickListener(v -> switchType((TextView) v));
			ll_type.addView(view);
		}
		// Reselects the entry at the stored type index. If that index is not within the new list,
		// getChildAt returns null and switchType throws a NullPointerException.
		switchType((TextView) ll_type.getChildAt(SwitchSettings.getTypeIndex()));
	}

	@Override
	public void bindCategory(List<String> category) {
		ll_categry.removeAllViews();
		ll_categry2.removeAllViews();
		categoryViews.clear();
		// An invisible placeholder takes the first slot of the second row, shifting its entries
		// right by one placeholder's width relative to the first row.
		TextView placeHolder = createTextView("占位");
		placeHolder.setVisibility(View.INVISIBLE);
		ll_categry2.addView(placeHolder);
		for (int i = 0; i < category.size(); i++) {
			TextView textView = createTextView(category.get(i));
			textView.setOnClickListener(view -> switchCategory((TextView) view));
			categoryViews.add(textView);
			// Even indices go to the first row and odd ones to the second. For example, categories
			// A to E give A C E on top and placeholder B D below.
			if (i % 2 == 0) {
				ll_categry.addView(textView);
			} else {
				ll_categry2.addView(textView);
			}
		}
		// Selects the first entry of the top row; with an empty list getChildAt(0) is null and
		// switchCategory throws.
		switchCategory((TextView) ll_categry.getChildAt(0));
	}

	/**
	 * Holds the category TextViews in list order across both rows; bindCategory rebuilds it.
	 */
	List<TextView> categoryViews = new ArrayList<>();

	@Override
	public void bindAreaCategory(List<String> category) {
		// Area entries go into the ll_years row and start in the text_content color, the same
		// color switchArea restores on deselection.
		ll_years.removeAllViews();
		for (String s : category) {
			TextView view = createTextView(s);
			view.setOnClickListener((vv) -> {
				switchArea((TextView) vv);
			});
			view.setTextColor(ColorUtils.getColor(R.color.text_content));
			ll_years.addView(view);
		}
		switchArea((TextView) ll_years.getChildAt(0));
	}

	@Override
	public void bindYear(List<String> year) {
		// Year entries go into the ll_month row; as with the other rows, an empty list leaves
		// getChildAt(0) null.
		ll_month.removeAllViews();
		for (String s : year) {
			TextView view = createTextView(s);
			view.setText(s);
			view.setOnClickListener((v) -> switchYear((TextView) v));
			ll_month.addView(view);
		}
		switchYear((TextView) ll_month.getChildAt(0));
	}

	/**
	 * Reached from the iv_switch click binding and from the action_switch menu item.
	 */
	@OnClick(R.id.iv_switch)
	void switchArray(){

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void showLoading() {
		recyclerView.setVisibility(View.GONE);
		rotateloading.setVisibility(View.VISIBLE);
		rotateloading.setStart(true);
		rotateloading.startLoading();
	}

	@Override
	public void hideLoading() {
		recyclerView.setVisibility(View.VISIBLE);
		// Clears the spinner's listener before hiding it.
		rotateloading.setLoadingListener(null);
		rotateloading.setVisibility(View.GONE);
	}

	/**
	 * 设置主题色后通知更新的一些样式状态
	 */
	public void updateThemeColor() {
		// Reads the current theme color id from ThemeUtils and applies that color to the toolbar
		// background.
		int theme = info.quanovan.musicdownload.util.ColorUtils.getColor(ThemeUtils.getThemeColorId());
		ll_toolbar.setBackgroundColor(theme);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The switch action runs switchArray and still passes the item on to the superclass.
		if (item.getItemId() == R.id.action_switch) {
			switchArray();
		}
		return super.onOptionsItemSelected(item);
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

	@Override
	public void setData(@Nullable Object data) {

	}
}
