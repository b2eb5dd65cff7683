/*
 * Write-only holder with setters for name and link and no getters, so nothing here reads the
 * values back.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 分类筛选的一项: 显示的名称和它对应的链接参数。
 */
public class CategoryItem {
    private String name;
    private String link;

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
