/*
 * Lists selectable themes, each row showing a color swatch and its name, with the checkbox checked
 * only on the row at the selected position. The selected index and the checkbox tint are read from
 * stored theme settings at construction. Both are refreshed together through setSelectedIndex.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.Nullable;
import android.widget.CheckBox;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.Theme;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.storage.ThemeUtils;

import java.util.List;

public class ThemeSwitchAdapter extends BaseQuickAdapter<Theme, BaseViewHolder> {
	private int selectedIndex;
	private int themeColor;
	public ThemeSwitchAdapter(@Nullable List<Theme> data) {
		super(R.layout.item_theme, data);
		selectedIndex = ThemeUtils.getDefaultThemeIndex();
		themeColor = ThemeUtils.getThemeColor();
	}

	@Override
	protected void convert(BaseViewHolder helper, Theme item) {
		helper.setImageResource(R.id.iv_color, item.getColorRes());
		helper.setText(R.id.tv_color, item.getColor());
		helper.setTextColor(R.id.tv_color, ColorUtils.getColor(item.getColorRes()));
		CheckBox checkBox = helper.getView(R.id.checkbox);
		checkBox.setChecked(helper.getLayoutPosition() == selectedIndex);
		// setButtonTintList exists only from API 21, so older devices keep the default checkbox
		// tint.
		if (Build.VERSION.SDK_INT >= 21) {
			checkBox.setButtonTintList(ColorStateList.valueOf(ColorUtils.getColor(themeColor)));
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.themeColor = ThemeUtils.getThemeColor();
		// Rebinds every row so the old checkmark clears and all checkboxes pick up the newly
		// stored tint.
		notifyDataSetChanged();
	}
}
