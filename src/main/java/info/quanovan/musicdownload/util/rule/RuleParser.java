/*
 * Builds a rule set with one empty-prefix pattern and no replacements; the empty key is a prefix
 * of every link, so the pattern applies everywhere.
 */
package info.quanovan.musicdownload.util.rule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import info.quanovan.musicdownload.mvp.model.entity.ParseRule;

/**
 * 视频地址的解析规则: 所有站点上 mp4 / m3u8 文件的请求即为视频。
 */
public class RuleParser {

    public static ParseRule getParseRule() {
        Map<String, String> urlRules = new HashMap<>();
        urlRules.put("", "^https?://[^?#]+\\.(mp4|m3u8)([?#].*)?$");
        return new ParseRule(urlRules, Collections.emptyMap());
    }
}
