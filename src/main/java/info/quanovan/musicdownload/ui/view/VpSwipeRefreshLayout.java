/*
 * Keeps the pull-to-refresh layout from taking over a gesture once it is judged horizontal, so a
 * horizontally scrolling child keeps it. A down event records the start point. A move that goes
 * farther across than the touch slop and farther across than down marks the gesture horizontal,
 * and interception is then refused until up or cancel. All other events go to SwipeRefreshLayout's
 * normal handling.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 当ViewPager和SwipeRefreshLayout一起用时，下拉刷新存在滑动冲突
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startY;

    private float startX;

    // 记录ViewPager是否进行拖动
    private boolean isHorizontalDrag;

    /**
     * Distance in pixels a touch must travel before it counts as a drag, scaled for the device.
     */
    private final int touchSlop;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                isHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, its remaining moves skip the parent logic
                // until the next down event.
                if (isHorizontalDrag) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);

                // With a touchSlop of 16, a move of 20 px across and 5 down counts as horizontal,
                // while 10 across and 2 down does not yet.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    // 记录是用户在进行横向滑动
                    isHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
