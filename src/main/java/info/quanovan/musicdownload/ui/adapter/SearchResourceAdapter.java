/*
 * Binds each search source as one row showing its formatted request link. The row whose domain
 * matches the adapter's current item is colored in the theme color, and every other row uses the
 * default content color. The current item lives in one field that all three setters overwrite, so
 * it must be set before any row is bound.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;

import java.util.List;

import javax.inject.Inject;

public class SearchResourceAdapter extends BaseQuickAdapter<PageResult<SearchItem>, BaseViewHolder> {
	private PageResult currentItem;

	@Inject
	public SearchResourceAdapter(@Nullable List<PageResult<SearchItem>> data) {
		super(R.layout.item_search_source, data);

	}

	@Override
	protected void convert(BaseViewHolder helper, PageResult<SearchItem> item) {
		helper.setText(R.id.tv_name, LinkTextUtils.format(item.getRequestLink()));
		// Matching is by domain only, so several rows that share the current item's domain are all
		// highlighted.
		if (item.getDomain().equals(getCurrentItem().getDomain())) {
			helper.setTextColor(R.id.tv_name, ColorUtils.getColor(ThemeUtils.getThemeColor()));
		} else {
			helper.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.text_content));
		}
	}

	public PageResult getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(PageResult currentItem) {
		this.currentItem = currentItem;
	}

	public void addResult(PageResult currentItem) {
		setCurrentItem(currentItem);
	}

	public void setPageResult(PageResult currentItem) {
		setCurrentItem(currentItem);
	}
}
