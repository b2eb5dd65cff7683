/*
 * Null-and-empty checks for strings, collections and plain objects, plus small keyword helpers
 * that turn null into an empty string. The Object overloads test the runtime type and reuse the
 * String or Collection rule. The isNotEmpty, isPresent and isListEmpty forms only negate or
 * forward to isEmpty.
 */
package info.quanovan.musicdownload.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

/**
 * 判空工具: 字符串、集合和对象; 以及搜索关键字的处理。
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 长度为 0 (调用方传入的是文字的长度)
     */
    public static boolean isEmpty(int length) {
        return length == 0;
    }

    public static boolean isEmpty(Object o) {
        // This overload is chosen only when the static type is Object; a runtime String or
        // Collection still gets its own rule, and any other non-null object counts as present,
        // e.g. an Integer 0 is not empty.
        if (o instanceof String) return isEmpty((String) o);
        if (o instanceof Collection) return isEmpty((Collection<?>) o);
        return o == null;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean isBlank(String s) {
        // Unlike isEmpty, whitespace-only text counts here: "  " is blank but not empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isPresent(Object o) {
        return isNotEmpty(o);
    }

    /**
     * 收藏的番剧有更新信息
     */
    public static boolean isUpdated(String update) {
        return !isBlank(update);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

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
