/*
 * Three static helpers over rule maps: pick the pattern for a link by longest key prefix, test a
 * URL against it, and apply every replacement in turn.
 */
package info.quanovan.musicdownload.util.rule;

import java.util.Map;

/**
 * 按 ParseRule 认出并整理视频地址。
 */
public class Rules {

    /**
     * 分集页 link 适用的视频地址正则: 开头最长的那条, 没有时为 null
     */
    public static String findUrl(Map<String, String> urlRules, String link) {
        String found = null;
        int length = -1;
        for (Map.Entry<String, String> rule : urlRules.entrySet()) {
            if (link.startsWith(rule.getKey()) && rule.getKey().length() > length) {
                found = rule.getValue();
                length = rule.getKey().length();
            }
        }
        return found;
    }

    public static boolean matches(String regex, String url) {
        return regex != null && url.matches(regex);
    }

    public static String replaceWith(Map<String, String> otherRules, String url) {
        for (Map.Entry<String, String> rule : otherRules.entrySet()) {
            url = url.replaceAll(rule.getKey(), rule.getValue());
        }
        return url;
    }
}
