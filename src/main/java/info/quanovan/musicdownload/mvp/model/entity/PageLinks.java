/*
 * Carries a chapter's previous and next chapter links as read-only strings. It is Serializable, so
 * Java serialization can write it out whole.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.io.Serializable;

/**
 * 漫画一话的上一话与下一话地址, 没有时为 null。
 */
public class PageLinks implements Serializable {
    private String previousLink;
    private String nextLink;

    public String getPreviousLink() {
        return previousLink;
    }

    public String getNextLink() {
        return nextLink;
    }
}
