/*
 * Binds menu items to rows that show each item's title with the same left-hand icon, resolved from
 * ColorUtils on each bind, as a compound drawable.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.valberex.dddm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.util.ColorUtils;

import java.util.List;

public class MineItemAdapter extends BaseQuickAdapter<AppConfig.MineItem, BaseViewHolder> {
    public MineItemAdapter(@Nullable List<AppConfig.MineItem> data) {
        super(R.layout.item_mine_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppConfig.MineItem item) {
        TextView tv = helper.getView(R.id.tv_title);
        // The icon is loaded again on every bind. Its bounds come from its minimum width and
        // height, because setCompoundDrawables draws with the bounds the drawable already has.
        Drawable drawable = mContext.getResources().getDrawable(ColorUtils.getIconRes());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setText(item.getTitle());
    }
}
