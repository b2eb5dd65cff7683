/*
 * Extends RecyclerView so that single taps and long presses go to a TapListener while scrolling
 * still works. A GestureDetector built in the constructor is fed every touch event from
 * dispatchTouchEvent. Its callbacks pass the event coordinates to the listener set through
 * setTapListener. If no listener is set, taps are detected but ignored.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 阅读用的列表: 单击和长按交给 TapListener, 滑动照常。
 */
public class ZoomableRecyclerView extends RecyclerView {

    private TapListener tapListener;
    private final GestureDetector gestureDetector;

    public ZoomableRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongPress(e.getX(), e.getY());
                }
            }
        });
    }

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before normal dispatch, including ones that children or
        // scrolling consume. Its return value is ignored, so RecyclerView scrolling and child
        // clicks behave as if the detector were not there.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
