/*
 * Search tab definition. It is Serializable, so Java serialization can carry it whole.
 * isAddSearchView decides the tab's extra entry by comparing the type against the fixed value
 * COMICS.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.io.Serializable;

/**
 * 一个搜索页签: name 是页签上的名字, type 交给服务器选择搜索源。
 */
public class SearchRule implements Serializable {
    private String name;
    private String type;

    public SearchRule() {
    }

    /**
     * Builds a rule with only a type, leaving name null.
     */
    public SearchRule(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 漫画页签的列表顶部带一个 "搜索漫画" 的入口
     */
    public boolean isAddSearchView() {
        // Compares constant-first, so a null type gives false instead of throwing.
        return "COMICS".equals(type);
    }
}
