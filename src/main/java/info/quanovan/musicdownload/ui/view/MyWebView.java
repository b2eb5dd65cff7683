/*
 * WebView that calls an optional TouchListener once per gesture, on ACTION_DOWN, before normal
 * touch handling. The event is always passed on, so the listener cannot consume it.
 */
package info.quanovan.musicdownload.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 按下时通知 TouchListener 的 WebView。
 */
public class MyWebView extends WebView {

    private TouchListener touchListener;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move and up events never reach the listener, and nothing is called while it is null.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch();
        }
        return super.onTouchEvent(event);
    }

    public interface TouchListener {
        void onTouch();
    }
}
