package info.quanovan.musicdownload.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索关键字的处理。
 */
public class StringUtils2 {

    /**
     * 关键字按 UTF-8 编码后放进地址, 例如 "星海 旅人" 得到 "%E6%98%9F%E6%B5%B7+%E6%97%85%E4%BA%BA"
     */
    public static String urlEncode(String text) {
        if (text == null) return "";
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String encode(String text) {
        return urlEncode(text);
    }

    /**
     * 去掉关键字两端的空白, 没有关键字时为 ""
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
