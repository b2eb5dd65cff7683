/*
 * Callback contract for taps on a list, which receives the tap position in the list's own
 * coordinates.
 */
package info.quanovan.musicdownload.ui.view;

/**
 * 列表上的点按: 坐标为相对列表的位置。
 */
public interface TapListener {
    void onSingleTap(float x, float y);

    void onLongPress(float x, float y);
}
