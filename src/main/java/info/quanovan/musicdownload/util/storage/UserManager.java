/*
 * Holds the logged-in user both in the static userInfo field and as JSON in the "user"
 * SharedPreferences file. init copies the file into the field, and saveUserInfo updates both, so
 * the getters read only memory. Until init or saveUserInfo runs, every getter behaves as if no one
 * is logged in. Membership is judged from the user's expire date through isValidExpire, and the ad
 * checks are the negation of that result wrapped in an Observable. The same file also stores the
 * path of the Mine page's background image.
 */
package info.quanovan.musicdownload.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.util.RetrofitClient;
import info.quanovan.musicdownload.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * 当前登录用户: 保存在 SharedPreferences 中, 启动时 init 读入内存。
 */
public class UserManager {

    private static final String PREFS = "user";
    private static final String KEY_USER = "user_info";
    private static final String KEY_BACKGROUND = "background";

    private static UserInfo userInfo;

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init() {
        String json = prefs().getString(KEY_USER, null);
        // An empty or missing string leaves the user logged out instead of being handed to Gson to
        // parse.
        userInfo = StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static UserInfo getCurrentUser() {
        return userInfo;
    }

    public static void saveUserInfo(UserInfo info) {
        userInfo = info;
        // In SharedPreferences, putString with null removes the key, so a later init finds nothing
        // and stays logged out.
        prefs().edit().putString(KEY_USER, info == null ? null : new Gson().toJson(info)).apply();
    }

    public static void saveUser(UserInfo info) {
        saveUserInfo(info);
    }

    public static boolean isLogin() {
        return userInfo != null;
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static int getUid() {
        // Returns 0 when no one is logged in, and getInviteCode then turns that 0 into text.
        return userInfo == null ? 0 : userInfo.getUid();
    }

    /**
     * 会员是否有效: 到期时间晚于现在。
     */
    public static boolean isVip() {
        return userInfo != null && isValidExpire(userInfo.getExpire());
    }

    public static boolean isValidExpire(String expire) {
        if (StringUtils.isEmpty(expire)) return false;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(expire);
            // The date parses to the midnight at its start, in the default time zone. Adding one
            // day keeps the whole expire day valid, so membership ends at the following midnight.
            // Text that cannot be parsed gives false.
            return date.getTime() + 24 * 3600 * 1000L > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 是否加载广告: 非会员才加载。
     */
    public static Observable<Boolean> checkLogin(Object view) {
        // Observable.just takes its value right away, so the result reflects membership at the
        // moment this is called, not when it is subscribed.
        return Observable.just(!isVip());
    }

    public static Observable<Boolean> loadAd(Object view) {
        return checkLogin(view);
    }

    public static Observable<Boolean> isAdAllowed(Object view) {
        return checkLogin(view);
    }

    public static Observable<Boolean> needShowAd(Object view) {
        return checkLogin(view);
    }

    /**
     * 当前用户 (Observable 形式), 未登录时出错
     */
    public static Observable<UserInfo> readUserInfo() {
        UserInfo info = userInfo;
        // The user is captured when this is called; a logout after the call does not change what
        // the Observable emits.
        return info == null ? Observable.error(new IllegalStateException("未登录")) : Observable.just(info);
    }

    public static boolean isMemberActive(String expire) {
        return isValidExpire(expire);
    }

    /**
     * 退出登录: 清除保存的用户
     */
    public static Observable<String> logout() {
        // fromCallable defers the work: the saved user is cleared only when the Observable is
        // subscribed.
        return Observable.fromCallable(() -> {
            saveUserInfo(null);
            return "";
        });
    }

    /**
     * 我的页面的头部背景图片路径
     */
    public static String getBackground() {
        return prefs().getString(KEY_BACKGROUND, null);
    }

    public static void saveBackground(String path) {
        prefs().edit().putString(KEY_BACKGROUND, path).apply();
    }

    /**
     * 我的页面是否显示 "下载最新版": 服务器配置给出了安装包地址时显示
     */
    public static boolean isShowDownload() {
        AppConfig.UpdateInfo updateInfo = AppInfo.getConfig().getUpdateInfo();
        return updateInfo != null && StringUtils.isNotEmpty(updateInfo.getDownloadUrl());
    }

    /**
     * 邀请码 (即用户 ID)
     */
    public static String getInviteCode() {
        return String.valueOf(getUid());
    }

    public static Observable<Boolean> shouldShowAd(Object view) {
        return checkLogin(view);
    }

    public static void clearUserInfo() {
        saveUserInfo(null);
    }

    /**
     * 会员到期时间是否有效 (会员页判断会员状态的变化时用这个名字)
     */
    public static boolean isExpired(String expire) {
        return isValidExpire(expire);
    }

    /**
     * 收藏夹容量
     */
    public static int getCapacity() {
        return userInfo == null ? 0 : userInfo.getCollectionMax();
    }

    public static int getTotalCount() {
        return getCapacity();
    }
}
