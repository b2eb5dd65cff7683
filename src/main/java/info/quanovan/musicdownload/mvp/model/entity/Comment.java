/*
 * One row of a comment list that also carries coupon and ad rows. getItemType maps the type string
 * to a view type, so one adapter can pick a layout for each row. Fields for all three kinds of row
 * sit in one class, with a getter for each and setters for only some of them.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * 一条评论 (列表中的样式 0); 同一列表里也放商品优惠券 (type "SHOP", 样式 1) 和原生广告 (type "COMMENT_AD", 样式 2)。
 * replyUid/replyNickname 是被回复的用户, reportCount 是被举报的次数; title/link/detail 是评论所在的番剧
 * (detail 为 true 时在详情页评论, 否则在播放页)。优惠券的 code 是它的链接。
 */
public class Comment implements MultiItemEntity {
    private long id;
    /**
     * Boxed Integer, like replyUid, so a missing value is null rather than 0, and unboxing it
     * without a null check throws.
     */
    private Integer uid;
    private String nickname;
    private String avatar;
    private String content;
    private String createTime;
    private Integer replyUid;
    private String replyNickname;
    private int reportCount;
    private String title;
    private String link;
    /**
     * Boxed Boolean, so it can be null as well as true or false. isDetail returns it as it is, and
     * testing it in a plain if without a null check throws.
     */
    private Boolean detail;
    private String type;
    private String code;
    private String img;
    private String name;
    private String discount;
    private String amount;
    /**
     * transient, so serializers that skip such fields never try to write the live ad object; it is
     * set only through the setter.
     */
    private transient NativeUnifiedADData nativeUnifiedADData;
    private boolean addScore;

    @Override
    public int getItemType() {
        // Calling equals on the constant keeps a null type from throwing. Null, or any other
        // string, falls through to 0, the plain comment row. For example, type "SHOP" gives 1 and
        // "COMMENT_AD" gives 2.
        if ("COMMENT_AD".equals(type)) return 2;
        if ("SHOP".equals(type)) return 1;
        return 0;
    }

    public long getId() {
        return id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(Integer replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public int getReportCount() {
        return reportCount;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Boolean isDetail() {
        return detail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAmount() {
        return amount;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    public boolean isAddScore() {
        return addScore;
    }

    public void setAddScore(boolean addScore) {
        this.addScore = addScore;
    }
}
