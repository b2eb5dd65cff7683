/*
 * Holds one banner entry. The type string, compared against the values listed above, decides how
 * the banner is shown and opened. The native ad object is attached separately through setmAdData
 * instead of coming from the stored data.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 首页轮播图的一项, 来自 AppConfig 的 ads 列表。
 * type: "AD" (网页或捐赠页), "AD_BUY", "WXAPP" (小程序), "TBAD" (淘宝), "TXAD" (广点通原生广告, 由 mAdData 提供内容)。
 */
public class BannerItem {
    private String type;
    private String title;
    private String img;
    private String link;
    private String url;
    /**
     * transient keeps serializers that honour the modifier, such as Java serialization and Gson,
     * from writing or reading the live ad object, so it stays null until setmAdData is called.
     */
    private transient NativeUnifiedADData mAdData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public NativeUnifiedADData getmAdData() {
        return mAdData;
    }

    public void setmAdData(NativeUnifiedADData mAdData) {
        this.mAdData = mAdData;
    }
}
