/*
 * Keeps one overlay window for the whole app in a static field. A caller chains Builder setters
 * from with(context), then build() creates a FloatWindow whose layout params hold size, position
 * and overlay type, and stores it as the current window. get() returns that window so the caller
 * can show() it, and destroy() hides it and clears the field. When dragging is enabled, a touch
 * listener on the view moves the window by editing the same params object and passing it back to
 * the WindowManager.
 */
package info.quanovan.musicdownload.ui.view.floatUtil;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import info.quanovan.musicdownload.util.ScreenUtils;

/**
 * 应用里唯一的悬浮窗: 用 Builder 建好后由 get() 取得, 可拖动, destroy() 关闭。
 */
public class FloatWindowManager {

    /**
     * The single window shared by build(), get() and destroy(); it is null until build() runs and
     * again after destroy().
     */
    private static FloatWindow window;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * 当前的悬浮窗, 没有时为 null
     */
    public static FloatWindow get() {
        return window;
    }

    /**
     * Hides before clearing the field, so a window that is showing is removed from the
     * WindowManager rather than left on screen with no reference to it.
     */
    public static void destroy() {
        if (window != null) window.hide();
        window = null;
    }

    public static class FloatWindow {
        private final WindowManager windowManager;
        private final View view;
        private final WindowManager.LayoutParams params;
        /**
         * Guards addView and removeView. Adding a view that is already attached, or removing one
         * that is not, would fail, so show() and hide() are safe to call twice.
         */
        private boolean showing;

        FloatWindow(Context context, View view, WindowManager.LayoutParams params) {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.view = view;
            this.params = params;
        }

        public void show() {
            if (showing) return;
            windowManager.addView(view, params);
            showing = true;
        }

        void hide() {
            if (!showing) return;
            windowManager.removeView(view);
            showing = false;
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int x;
        private int y;
        private boolean draggable;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        /**
         * type 1: ratio 为屏幕高度的比例
         */
        public Builder setY(int type, float ratio) {
            // With type 1 the value is a fraction of screen height: a 1920 px screen and ratio
            // 0.25 give y = 480. With any other type the ratio is a pixel offset, truncated, so
            // 300.7 gives 300.
            this.y = type == 1 ? (int) (ScreenUtils.getScreenHeight() * ratio) : (int) ratio;
            return this;
        }

        /**
         * 0 不能拖动, 其它可以拖动
         */
        public Builder setMoveType(int moveType) {
            this.draggable = moveType != 0;
            return this;
        }

        /**
         * 是否在应用外 (桌面) 也显示: 悬浮窗都在系统的窗口层上
         */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        /**
         * 拖动松手后的动画: 这里直接停在松手处
         */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            return this;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void build() {
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays, while older
            // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps key input and focus with the
            // windows underneath, and TRANSLUCENT allows transparent pixels in the view.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Top-left gravity makes params.x and params.y plain offsets from the screen's
            // top-left corner, which the drag code relies on when it adds deltas to them.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = x;
            params.y = y;
            FloatWindow floatWindow = new FloatWindow(context, view, params);
            if (draggable) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    float lastX;
                    float lastY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Raw screen coordinates are used because the view itself moves.
                        // Coordinates relative to the view would shift with each update and
                        // produce jitter.
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // Adds the finger's movement since the last event. For example, DOWN
                            // at rawX 100 followed by MOVE at rawX 130 moves the window 30 px
                            // right.
                            params.x += (int) (event.getRawX() - lastX);
                            params.y += (int) (event.getRawY() - lastY);
                            floatWindow.windowManager.updateViewLayout(v, params);
                        }
                        // Recorded on every event, including ACTION_DOWN, so the first MOVE
                        // measures from the touch-down point and not from a stale position left by
                        // an earlier gesture.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // Claiming every event keeps the rest of the gesture coming to this
                        // listener.
                        return true;
                    }
                });
            }
            // Replaces the window that get() returns; destroy() acts only on the window stored
            // here.
            window = floatWindow;
        }
    }
}
