/*
 * A serializable list entry carrying a title, a link and an icon resource. It reports item type 1
 * so a multi-type adapter can give it its own layout, apart from WeekUpdate's type 0.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import android.support.annotation.DrawableRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.util.ColorUtils;

import java.io.Serializable;

/**
 * 贡献值模块标题
 */

public class ContributionModuleTitle implements MultiItemEntity, Serializable {
    private int resId;
    private String title;
    private String link;

    public String getLink() {
        return link;
    }

    public int getResId() {
        return ColorUtils.getResId();
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setResId(@DrawableRes int resId) {
        this.resId = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fixed at 1 whatever the fields hold.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
