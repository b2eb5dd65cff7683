/*
 * Holds the app's remote settings as a plain bean meant for Gson: update details, payment and ad
 * switches, host and DNS lists, search settings and the entries of a "mine" list. Fields with
 * @SerializedName are read from the JSON key named there, and the rest use their own names. The
 * class has only the implicit no-argument constructor, so Gson runs the field initializers first,
 * and keys absent from the JSON leave the defaults below in place. Getters and setters pass values
 * through unchanged, except UpdateInfo.getWebAddress and isForce, which derive their results.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

@SuppressWarnings("ALL")
public class AppConfig {
    private UpdateInfo updateInfo;
    private List<String> prices;
    /**
     * Payment and ad switches default to off, and ad type defaults to 0, when the JSON leaves them
     * out.
     */
    private boolean canPay = false;
    private boolean loadAd = false;
    private int adType = 0;
    /**
     * The list fields stay null, not empty, unless set or supplied in the JSON, so callers of
     * their getters must handle null.
     */
    private List<BannerItem> ads;
    private List<String> hosts;
    private List<String> source;
    private List<String> searchFilter;
    /**
     * Defaults to 2 when the JSON has no defaultHome key, and getDefaultHome returns it as-is.
     */
    private int defaultHome = 2;
    /**
     * These four string fields start with built-in fallback values that a JSON value or a setter
     * call replaces.
     */
    private String wxPublicName = "示例公众号";
    private String wxCode = "example_wx";
    private String wxCodePic = "http://pay-img.example/%E5%BE%AE%E4%BF%A1%E6%94%B6%E6%AC%BE%E7%A0%81.png";
    private String aliCodePic = "http://img.example/1596593704689.jpg";
    private List<MineItem> mineItems;
    private List<String> dns;
    private String zhikouling;
    private String searchCode;

    /**
     * Update details nested under updateInfo. The three snake_case JSON keys map to camelCase
     * fields, while downloadUrl, force and webAddress are read under their own names.
     */
    public static class UpdateInfo {

        @SerializedName("version_code")
        private int versionCode;

        @SerializedName("version_name")
        private String versionName;

        @SerializedName("update_description")
        private String updateDescription;

        private String downloadUrl;

        /**
         * Int flag read by isForce; 0 by default.
         */
        private int force = 0;

        private String webAddress;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUpdateDescription() {
            return updateDescription;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getWebAddress() {
            // A null or empty value, as StringUtils.isEmpty judges it, yields the built-in
            // fallback address, so callers get an address even when the JSON omits webAddress.
            if (StringUtils.isEmpty(webAddress)) {
                return "http://site.example";
            }
            return webAddress;
        }

        public boolean isForce() {
            // Only exactly 1 counts as forced; 0, 2 or -1 all give false.
            return force == 1;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public void setUpdateDescription(String updateDescription) {
            this.updateDescription = updateDescription;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setWebAddress(String webAddress) {
            this.webAddress = webAddress;
        }
    }

    public int getAdType() {
        return adType;
    }

    public List<BannerItem> getAds() {
        return ads;
    }

    public String getAliCodePic() {
        return aliCodePic;
    }

    public int getDefaultHome() {
        return defaultHome;
    }

    public List<String> getDns() {
        return dns;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public List<MineItem> getMineItems() {
        return mineItems;
    }

    public List<String> getPrices() {
        return prices;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public List<String> getSearchFilter() {
        return searchFilter;
    }

    public List<String> getSource() {
        return source;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public String getWxCode() {
        return wxCode;
    }

    public String getWxCodePic() {
        return wxCodePic;
    }

    public String getWxPublicName() {
        return wxPublicName;
    }

    public String getZhikouling() {
        return zhikouling;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public boolean isLoadAd() {
        return loadAd;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAds(List<BannerItem> ads) {
        this.ads = ads;
    }

    public void setAliCodePic(String aliCodePic) {
        this.aliCodePic = aliCodePic;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public void setDefaultHome(int defaultHome) {
        this.defaultHome = defaultHome;
    }

    public void setDns(List<String> dns) {
        this.dns = dns;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public void setLoadAd(boolean loadAd) {
        this.loadAd = loadAd;
    }

    public void setMineItems(List<MineItem> mineItems) {
        this.mineItems = mineItems;
    }

    public void setPrices(List<String> prices) {
        this.prices = prices;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public void setSearchFilter(List<String> searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setSource(List<String> source) {
        this.source = source;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public void setWxCodePic(String wxCodePic) {
        this.wxCodePic = wxCodePic;
    }

    public void setWxPublicName(String wxPublicName) {
        this.wxPublicName = wxPublicName;
    }

    public void setZhikouling(String zhikouling) {
        this.zhikouling = zhikouling;
    }

    /**
     * One entry of the mineItems list, with a type string, a display title and a URL.
     */
    public static class MineItem {
        private String type;
        private String title;
        private String url;

        /**
         * The type field is kept as a String rather than this enum, so comparing the two goes
         * through name() or valueOf().
         */
        public enum  Type {
            openai,
            tb
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
