/*
 * Sorts link strings by prefix alone. A link counts as a custom source if it passes
 * LinkTextUtils.isWebLink and starts with none of the SOURCES prefixes, and it also counts as a
 * plain web page unless it starts with Api.CHAPTER_HOST. Every check is a startsWith test, so a
 * prefix entry matches any longer link that begins with it, and the order of SOURCES never changes
 * a result. isWebPage and isComicUrl only forward to isUrl and isComic.
 */
package info.quanovan.musicdownload.mvp.model.check;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.util.storage.LinkTextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 链接的种类: 应用能解析的番剧站链接、漫画链接或普通网页。
 */
public class ContentCheck {

    /**
     * 应用能解析详情的站点 (AnimeDetailModel.getAnimeDetail 认识的站点)
     */
    private static final List<String> SOURCES = Arrays.asList(Api.BASE_URL, Api.xinshijieUrl, Api.feijisuUrl,
            Api.haliAltHost, Api.dm84Url, Api.eacgUrl, Api.yingHuaUrl, Api.YINGHUA_ALT, Api.NICOTV,
            Api.NICOTV_MIRROR, Api.NT, Api.QDM, Api.AGE_WEB, Api.AGE_APP, Api.DATA_SOURCE,
            Api.YINGHUA2_HOST, Api.FENGCHE_HOST, Api.BIMI_HOST, Api.RIJU_HOST, Api.KUHUI_HOST, Api.MILI_HOST,
            Api.EACG_HOST2, Api.YINGHUA_WWW_HOST, Api.EDD_HOST, Api.KT30_HOST, Api.SUSOU_HOST, Api.EMD_HOST,
            Api.CL_HOST, Api.LMM_HOST, Api.DMXQ_HOST, Api.SFUN_HOST, Api.SPECIAL_HOST, Api.ALT_PREFIX,
            Api.OTHER_HOST_1, Api.OTHER_HOST_2, Api.OTHER_HOST_3, Api.OTHER_HOST_4, Api.OTHER_HOST_5,
            Api.OTHER_HOST_6, Api.OTHER_HOST_7, Api.OTHER_HOST_8, Api.OTHER_HOST_9, Api.OTHER_HOST_10,
            Api.OTHER_HOST_11, Api.OTHER_HOST_12, Api.OTHER_HOST_13, Api.OTHER_HOST_14, Api.OTHER_HOST_15,
            Api.OTHER_HOST_16, Api.OTHER_HOST_17, Api.OTHER_HOST_18, Api.OTHER_HOST_19, Api.OTHER_HOST_20,
            Api.OTHER_HOST_21, Api.OTHER_HOST_22, Api.OTHER_HOST_23);

    /**
     * 是普通网页 (不属于任何番剧站), 用内置浏览器打开
     */
    public static boolean isUrl(String link) {
        // Non-web links are never plain pages, and this test runs before any prefix comparison on
        // the link.
        if (!LinkTextUtils.isWebLink(link)) {
            return false;
        }
        for (String source : SOURCES) {
            // One matching prefix is enough to reject the link, and the loop stops at the first
            // hit.
            if (link.startsWith(source)) return false;
        }
        // A web link outside SOURCES still fails here if it is a chapter link, so isUrl is
        // isCustomSource minus comic links.
        return !isComic(link);
    }

    public static boolean isComic(String link) {
        // The null test comes first so null never reaches startsWith, and null is never a comic.
        return link != null && link.startsWith(Api.CHAPTER_HOST);
    }

    /**
     * 自定义的数据源: 不属于应用能解析的站点的网页 (其剧集用内置浏览器打开)
     */
    public static boolean isCustomSource(String link) {
        if (!LinkTextUtils.isWebLink(link)) return false;
        for (String source : SOURCES) {
            if (link.startsWith(source)) return false;
        }
        // Unlike isUrl, a chapter link outside SOURCES still returns true here.
        return true;
    }

    public static boolean isWebPage(String link) {
        // Gives exactly the same result as isUrl for every input.
        return isUrl(link);
    }

    public static boolean isComicUrl(String link) {
        return isComic(link);
    }
}
