/*
 * Draws a spinner. While start is true, each onDraw paints two 100° arcs opposite each other,
 * advances the angle by 10° and schedules another draw 16 ms later, so the loop keeps itself going
 * until start is cleared. stop clears the flag and posts the stored listener's onStop to run
 * afterwards on the view's queue. Several setters are aliases that replace the same listener.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.dddm.R;

/**
 * 加载中的转圈: 两段相对的弧线一直旋转, 直到 stop。
 */
public class RotateLoading extends View {

    /**
     * 转圈停下时的回调
     */
    public interface Listener {
        void onStop();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean start;
    private int angle;
    private Listener listener;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Arcs use the primary colour, a 4dp stroke and round caps at their ends.
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only changes the flag; unlike start it does not redraw, so setting true takes effect at the
     * next invalidate.
     */
    public void setStart(boolean start) {
        this.start = start;
    }


    public void start() {
        start = true;
        invalidate();
    }

    public void startLoading() {
        start();
    }

    /**
     * 停止转圈, 停下后回调 listener (为 null 时不回调)
     */
    public void stop(Listener listener) {
        this.listener = listener;
        start = false;
        invalidate();
        // onStop runs in a later message on the view's queue and reads the field at that moment,
        // so a listener set in between is the one called.
        post(() -> {
            if (this.listener != null) this.listener.onStop();
        });
    }

    public void stopLoading(Listener listener) {
        stop(listener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallback(Listener listener) {
        setListener(listener);
    }

    public void setLoadingListener(Listener listener) {
        setListener(listener);
    }

    public void setAnimationListener(Listener listener) {
        setListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!start) return;
        float stroke = paint.getStrokeWidth();
        // Inset by one stroke width so the arcs are not clipped at the view edges.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, angle, 100, false, paint);
        canvas.drawArc(bounds, angle + 180, 100, false, paint);
        // For example, at 350 the next frame starts at 0. At one frame per 16 ms, a full turn
        // takes 36 frames, about 0.58 s.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
