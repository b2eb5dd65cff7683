/*
 * Shows a browser of text filter rows (type, category, area, year, month) above a grid of anime
 * entries loaded through the presenter. The presenter calls the bind methods to fill each row.
 * Each bind rebuilds its row and auto-selects one label. Later clicks go through the matching
 * switch method, which restyles the old and new label. When a load is due, it resets paging, hands
 * the filter text to the presenter and calls loadAnime. initData sets up the grid, load-more and
 * item clicks, then shows the spinner and requests the categories.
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

import info.quanovan.musicdownload.di.module.AnimeCategoryModule;
import info.quanovan.musicdownload.mvp.contract.CategoryContract;
import info.quanovan.musicdownload.mvp.model.entity.CategoryItem;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.presenter.CategoryPresenter;
import info.quanovan.musicdownload.injection.component.DaggerCategoryComponent;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.SwitchSettings;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.LinkUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 全部分类
 */
public class CategoryFragment extends BaseFragment<CategoryPresenter>
		implements CategoryContract.View {

	@Inject
	List<CategoryItem> months;
	@Inject
	AnimeListAdapter animeListAdapter;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	@BindView(R.id.rotateloading)
	RotateLoading rotateloading;
	@BindView(R.id.ll_area)
	LinearLayout ll_area;
	@BindView(R.id.ll_type)
	LinearLayout ll_type;
	@BindView(R.id.ll_month)
	LinearLayout ll_month;
	@BindView(R.id.ll_categry)
	LinearLayout ll_categry;
	@BindView(R.id.ll_categry2)
	LinearLayout ll_categry2;
	@BindView(R.id.ll_toolbar)
	LinearLayout ll_toolbar;
	@BindView(R.id.ll_years)
	LinearLayout ll_years;
	@BindView(R.id.hsv_category)
	HorizontalScrollView hsv_category;
	/**
	 * Padding for every filter label, converted from dp so the spacing looks the same across
	 * screen densities.
	 */
	int hPadding = DensityUtils.dp2px(15.0F);
	int vPadding = DensityUtils.dp2px(5.0F);
	/**
	 * The highlighted label per filter row. A null entry makes that row's next switch call count
	 * as a first selection.
	 */
	private TextView selectedTypeView = null;
	private TextView selectedCategoryView = null;
	private TextView selectedAreaView = null;
	private TextView selectedYearView = null;
	private TextView selectedMonthView = null;
	private TextView selectedStatusView = null;

	@Override
	public void hideLoading() {
		recyclerView.setVisibility(View.VISIBLE);
		rotateloading.setLoadingListener(null);
		rotateloading.setVisibility(View.GONE);
	}

	@Override
	public void showLoading() {
		recyclerView.setVisibility(View.GONE);
		rotateloading.setVisibility(View.VISIBLE);
		rotateloading.setStart(true);
		rotateloading.start();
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
	public void bindType(List<String> titles) {
		ll_type.removeAllViews();
		for (String title : titles) {
			TextView textView = createTextView(title);
			textView.setText(title);
			textView.setOnClickListener(v -> switchType((TextView) v));
			ll_type.addView(textView);
		}
		// Restores the selection from the index that switchType stored. The stored value is 0 for
		// the 默认 label and 1 otherwise.
		switchType((TextView) ll_type.getChildAt(SwitchSettings.getTypeIndex()));
	}

	/**
	 * Every category label in bind order, across both rows. It is cleared on each bind.
	 */
	List<TextView> categoryViews = new ArrayList<>();

	@Override
	public void bindCategory(List<String> typeArray) {
		ll_categry.removeAllViews();
		ll_categry2.removeAllViews();
		categoryViews.clear();
		// This invisible label still takes space. It shifts the second row by one label width, so
		// the two rows sit staggered.
		TextView textView = createTextView("占位");
		textView.setVisibility(View.INVISIBLE);
		ll_categry2.addView(textView);
		for (int i = 0; i < typeArray.size(); i++) {
			TextView textView1 = createTextView(typeArray.get(i));
			textView1.setOnClickListener(v -> switchCategory((TextView) v));
			categoryViews.add(textView1);
			// Labels alternate between rows: indexes 0, 2 and 4 go to the first row, and 1, 3 and
			// 5 go to the second. List order therefore reads as a zigzag.
			if (i % 2 == 0) {
				ll_categry.addView(textView1);
			} else {
				ll_categry2.addView(textView1);
			}
		}
		// Child 0 of the first row is list item 0.
		switchCategory((TextView) ll_categry.getChildAt(0));
	}

	@Override
	public void bindAreaCategory(List<String> areaArray) {
		ll_area.removeAllViews();
		for (String name : areaArray) {
			TextView textView = createTextView(name);
			textView.setText(name);
			textView.setOnClickListener(v -> switchArea((TextView) v));
			ll_area.addView(textView);
		}
		switchArea((TextView) ll_area.getChildAt(0));
	}

	@Override
	public void bindYear(List<String> yearArray) {
		ll_years.removeAllViews();
		for (String name : yearArray) {
			TextView textView = createTextView(name);
			textView.setOnClickListener(v -> switchYear((TextView) v));
			textView.setTextColor(ColorUtils.getColor(R.color.text_content));
			ll_years.addView(textView);
		}
		switchYear((TextView) ll_years.getChildAt(0));
	}

	@Override
	public void bindMonth(List<String> monthsArray) {
		// An empty list hides the whole month row and returns before clearing it, so the old
		// labels and selection stay in place.
		if (StringUtils.isEmpty(monthsArray)) {
			ll_month.setVisibility(View.GONE);
			return;
		}
		ll_month.setVisibility(View.VISIBLE);
		ll_month.removeAllViews();
		for (String name : monthsArray) {
			TextView textView = createTextView(name);
			textView.setText(name);
			textView.setOnClickListener(v -> switchMonth((TextView) v));
			ll_month.addView(textView);
		}
		switchMonth((TextView) ll_month.getChildAt(0));
	}

	private TextView createTextView(String categoryItem) {
		TextView textView = new TextView(getActivity());
		textView.setPadding(hPadding, vPadding, hPadding, vPadding);
		textView.setText(categoryItem);
		return textView;
	}

	/**
	 * 切换分类
	 */
	private void switchCategory(TextView view) {
		// Re-clicking the selected label does nothing. The comparison is by text, so two labels
		// with equal text count as the same.
		if (selectedCategoryView != null && view.getText().equals(selectedCategoryView.getText())) {
			return;
		} else if (selectedCategoryView != null) {
			selectedCategoryView.setBackground(null);

			TextPaint paint1 = selectedCategoryView.getPaint();
			selectedCategoryView.setTextColor(ColorUtils.getColor(R.color.text_content));
			paint1.setFakeBoldText(false);


			view.setBackgroundResource(R.drawable.shape_category_select);
			TextPaint paint2 = view.getPaint();
			view.setTextColor(ColorUtils.getColor(R.color.text_highlight));
			paint2.setFakeBoldText(true);
			selectedCategoryView = view;
			mPresenter.resetPage();
			mPresenter.setCurrentCategory(view.getText().toString());
			mPresenter.loadAnime();
		} else {
			view.setBackgroundResource(R.drawable.shape_category_select);
			TextPaint paint2 = view.getPaint();
			view.setTextColor(ColorUtils.getColor(R.color.text_highlight));
			paint2.setFakeBoldText(true);
			selectedCategoryView = view;
		}
	}

	/**
	 * 切换地区
	 */
	private void switchArea(TextView view) {
		if (selectedAreaView != null && view.getText().equals(selectedAreaView.getText())) {
			return;
		} else if (selectedAreaView != null) {
			selectedAreaView.setBackground(null);
			TextPaint paint1 = selectedAreaView.getPaint();
			selectedAreaView.setTextColor(ColorUtils.getColor(R.color.text_content));
			paint1.setFakeBoldText(false);
			view.setBackgroundResource(R.drawable.shape_category_select);
			view.getPaint().setFakeBoldText(true);
			view.setTextColor(ColorUtils.getColor(R.color.text_highlight));
			selectedAreaView = view;
			mPresenter.resetPage();
			mPresenter.setCurrentArea(view.getText().toString());
			mPresenter.loadAnime();
		} else {
			view.setBackgroundResource(R.drawable.shape_category_select);
			view.getPaint().setFakeBoldText(true);
			view.setTextColor(ColorUtils.getColor(R.color.text_highlight));
			selectedAreaView = view;
		}
	}

	/**
	 * 切换年份
	 */
	private void switchYear(TextView view) {
		// Unlike category, area and month, the year row loads on every new selection, including
		// the first one. Binding years therefore triggers a load.
		if (selectedYearView != null && view.getText().equals(selectedYearView.getText())) {
			return;
		} else if (selectedYearView != null) {
			selectedYearView.setBackground(null);
			TextPaint paint1 = selectedYearView.getPaint();
			selectedYearView.setTextColor(ColorUtils.getColor(R.color.text_content));
			paint1.setFakeBoldText(false);
		}
		view.setBackgroundResource(R.drawable.shape_category_select);
		view.getPaint().setFakeBoldText(true);
		view.setTextColor(ColorUtils.getColor(R.color.text_highlight));
		selectedYearView = view;
		mPresenter.resetPage();
		mPresenter.setCurrentYear(view.getText().toString());
		mPresenter.loadAnime();
	}

	/**
	 * 切换月份
	 */
	private void switchMonth(TextView view) {
		if (selectedMonthView != null && view.getText().equals(selectedMonthView.getText())) {
			return;
		} else if (selectedMonthView != null) {
			selectedMonthView.setBackground(null);
			TextPaint paint1 = selectedMonthView.getPaint();
			selectedMonthView.setTextColor(ColorUtils.getColor(R.color.text_content));
			paint1.setFakeBoldText(false);
			view.setBackgroundResource(R.drawable.shape_category_select);
			view.getPaint().setFakeBoldText(true);
			view.setTextColor(ColorUtils.getColor(R.color.text_highlight));
			selectedMonthView = view;
			mPresenter.resetPage();
			mPresenter.setCurrentMonth(view.getText().toString());
			mPresenter.loadAnime();
		} else {
			view.setBackgroundResource(R.drawable.shape_category_select);
			view.getPaint().setFakeBoldText(true);
			view.setTextColor(ColorUtils.getColor(R.color.text_highlight));
			selectedMonthView = view;
		}
	}

	/**
	 * 切换类型
	 */
	private void switchType(TextView view) {
		if (selectedTypeView != null && view.getText().equals(selectedTypeView.getText())) {
			return;
		} else if (selectedTypeView != null) {
			selectedTypeView.setBackground(null);
			TextPaint paint1 = selectedTypeView.getPaint();
			selectedTypeView.setTextColor(ColorUtils.getColor(R.color.text_content));
			paint1.setFakeBoldText(false);
		}
		view.setBackgroundResource(R.drawable.shape_category_select);
		view.getPaint().setFakeBoldText(true);
		view.setTextColor(ColorUtils.getColor(R.color.text_highlight));
		selectedTypeView = view;
		// The stored index is 0 for the 默认 label and 1 for any other. A third type label would
		// also restore to index 1.
		SwitchSettings.setTypeIndex(view.getText().toString().equals("默认") ? 0 : 1);
		// Clearing these selections makes the next bind of each row treat its auto-selected label
		// as a first pick. That pick highlights without loading, except in the year row.
		selectedCategoryView = null;
		selectedYearView = null;
		selectedMonthView = null;
		selectedAreaView = null;
		mPresenter.resetPage();
		mPresenter.setCurrentType(view.getText().toString());
		mPresenter.loadAnime();
	}

	/**
	 * Bound to the action_switch view and also called from onOptionsItemSelected. Its body is
	 * empty.
	 */
	@OnClick(R.id.action_switch)
	void switchArray() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_switch) {
			switchArray();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setupFragmentComponent(@NonNull AppComponent appComponent) {
		DaggerCategoryComponent //如找不到该类,请编译一下项目
				.builder()
				.animeCategoryModule(new AnimeCategoryModule(this))
				.appComponent(appComponent)
				.build()
				.inject(this);
	}

	@Nullable
	@Override
	public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category, null);
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// The tag marks that the status-bar height has already been added. A repeated initData on
		// the same view therefore doesn't grow the toolbar twice.
		if (ll_toolbar != null && ll_toolbar.getTag() == null) {
			if (LinkUtils.needStatusBarPadding()) {
				int statusBarHeight = LinkUtils.getStatusBarHeight();
				ViewGroup.LayoutParams layoutParams1 = ll_toolbar.getLayoutParams();
				// Example: a 56px toolbar with a 24px status bar becomes 80px tall. Its 24px top
				// padding keeps the content below the status bar.
				layoutParams1.height += statusBarHeight;
				ll_toolbar.setLayoutParams(layoutParams1);
				ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(), statusBarHeight, ll_toolbar.getPaddingRight(), ll_toolbar.getPaddingBottom());
				ll_toolbar.setTag(1);
			}
		}
		// Five columns on large screens, three otherwise.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isLargeScreen() ? 5 : 3));
		animeListAdapter.setEnableLoadMore(true);
		// Load-more calls loadAnime without resetPage, so the presenter keeps its current page and
		// filters for the next batch.
		animeListAdapter.setOnLoadMoreListener(() -> mPresenter.loadAnime(), recyclerView);
		recyclerView.setAdapter(animeListAdapter);
		animeListAdapter.setOnItemClickListener((adapter, view, position) -> {
			AnimeItem item = (AnimeItem) adapter.getItem(position);
			// A click on a position that has no item is ignored.
			if (item == null) {
				return;
			}
			// 类型为 -1 时提示先卸载旧版本
			if (item.getType() == -1) {
				// Such items pass the link to LinkUtils.copyLink twice, the second time with a
				// prompt naming a site to open in a browser. All other types open through
				// LinkUtils.openAnime with the title and link.
				ToastUtils.showToast("请先卸载旧版本后再进行安装！");
				LinkUtils.copyLink(item.getLink());
				LinkUtils.copyLink(item.getLink(), "请在浏览器中打开【http://anime-portal.example】");
			} else {
				LinkUtils.openAnime(getActivity(), item.getTitle(), item.getLink());
			}
		});
		// The spinner goes up before the category request, so the grid stays hidden until
		// hideLoading.
		showLoading();
		mPresenter.loadCategory();
		updateThemeColor();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void updateThemeColor() {
		// The theme color is read on every call, so calling this again applies a changed theme to
		// the toolbar.
		int color = ColorUtils.getColor(ThemeUtils.getThemeColor());
		ll_toolbar.setBackgroundColor(color);
	}

	@Override
	public void setData(@Nullable Object data) {

	}
}
