/*
 * Read-only single flag; collect is false unless it is filled in.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * 番剧是否已被当前用户收藏。
 */
public class CollectStatus {
    private boolean collect;

    public boolean getCollect() {
        return collect;
    }
}
