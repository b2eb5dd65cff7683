/*
 * Read-only holder with getters and no setters, so both fields stay null unless filled from
 * outside this class.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 带图标的分类: 图标地址和名称。
 */
public class CategoryItem2 {
    private String img;
    private String name;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
