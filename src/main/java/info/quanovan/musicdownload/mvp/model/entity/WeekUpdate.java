/*
 * Serializable entry for a weekly update list: cover, title, link, latest chapter and its link,
 * plus an optional native ad data object and two display flags. It reports item type 0 to a
 * multi-type adapter, which sets it apart from ContributionModuleTitle's type 1.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.io.Serializable;

public class WeekUpdate implements Serializable, MultiItemEntity {

    private String cover;
    private String title;
    private String link;
    private String chapter;
    private String chapterLink;
    private NativeUnifiedADData nativeUnifiedADData;
    /**
     * showDivide defaults to true and isNew to false until they are set.
     */
    private boolean showDivide = true;//是否显示分割线
    private boolean isNew = false;

    public String getChapter() {
        return chapter;
    }

    public String getChapterLink() {
        return chapterLink;
    }

    public String getCover() {
        return cover;
    }

    public String getLink() {
        return link;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isShowDivide() {
        return showDivide;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setChapterLink(String chapterLink) {
        this.chapterLink = chapterLink;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    /**
     * Named setNew to pair with the isNew() getter under bean naming, even though the field itself
     * is called isNew.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setShowDivide(boolean showDivide) {
        this.showDivide = showDivide;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Every instance reports 0 whatever its fields hold, including when nativeUnifiedADData is
     * set.
     */
    @Override
    public int getItemType() {
        return 0;
    }

}
