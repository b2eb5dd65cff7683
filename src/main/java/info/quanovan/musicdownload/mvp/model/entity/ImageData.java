/*
 * Serializable record of one preview image, with three addresses (full image, thumbnail and detail
 * page) and optional metadata. Every numeric field defaults to 0, which the field notes define as
 * unknown or none.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.io.Serializable;

/**
 * 预览的图片。
 */
public class ImageData implements Serializable {
    /**
     * id and size have getters only, so nothing in this class ever sets them.
     */
    private String id;
    private String url;
    /**
     * 缩略图
     */
    private String smallUrl;
    /**
     * 图片详情页 (从中取原图地址和大小)
     */
    private String detailUrl;
    /**
     * 原图宽高, 0 为未知
     */
    private int w;
    /**
     * Height of the original, paired with w. When both are 0 the aspect ratio is unknown, so a
     * reader dividing w by h must check h first.
     */
    private int h;
    /**
     * 文件大小 (字节), 0 为未知
     */
    private long size;
    /**
     * 先显示的内置图片, 0 为没有
     */
    private int tempImageRes;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public long getSize() {
        return size;
    }

    public int getTempImageRes() {
        return tempImageRes;
    }

    public void setTempImageRes(int tempImageRes) {
        this.tempImageRes = tempImageRes;
    }
}
