/*
 * Mutable user profile with one setter per field. The vip field is read in two ways. getVip
 * reduces it to a yes-or-no member flag, while vip() returns the raw number so callers can tell an
 * invalid account apart from a plain non-member.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 当前登录用户, 由服务器的登录、注册和资料接口返回, 本地由 UserManager 保存。
 * expire 为会员到期日期 (yyyy-MM-dd HH:mm:ss), 未激活时为空。
 */
public class UserInfo {
    private int uid;
    private String nickname;
    private String avatar;
    private String sign;
    private String email;
    private String expire;
    private int score;
    private int vip;
    /**
     * Collection size limit carried with the profile; nothing in this class enforces it.
     */
    private int collectionMax;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Only exactly 1 counts as a member, so 0 and -1 both give false. Code that must detect the -1
     * invalid-account case has to call vip() instead.
     */
    public boolean getVip() {
        return vip == 1;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getCollectionMax() {
        return collectionMax;
    }

    public void setCollectionMax(int collectionMax) {
        this.collectionMax = collectionMax;
    }

    /**
     * 会员标记, -1 为账号已失效
     */
    public int vip() {
        return vip;
    }
}
