/*
 * Grid layout manager that returns false from supportsPredictiveItemAnimations, so RecyclerView
 * skips its predictive pre-layout pass for item animations.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 不做预测动画的 GridLayoutManager (数据整体替换时不会因位置对不上而出错)。
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
