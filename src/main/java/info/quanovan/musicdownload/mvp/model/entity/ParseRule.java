/*
 * Rule holder with no setters: both maps are fixed in the constructor, and the getters return
 * those same map objects rather than copies.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.Map;

/**
 * 从网页请求里认出视频地址的规则。
 * urlRules: 分集页地址的开头 -> 视频地址的正则 (开头为 "" 的适用于所有站点);
 * otherRules: 认出的地址里要替换的正则 -> 替换成的内容 (如去掉解析接口的前缀)。
 */
public class ParseRule {
    private Map<String, String> urlRules;
    private Map<String, String> otherRules;

    public ParseRule(Map<String, String> urlRules, Map<String, String> otherRules) {
        this.urlRules = urlRules;
        this.otherRules = otherRules;
    }

    public Map<String, String> getUrlRules() {
        return urlRules;
    }

    public Map<String, String> getOtherRules() {
        return otherRules;
    }
}
