// Stand-in for QMUI 1.x (not served here): only the members the app calls.
package com.qmuiteam.qmui.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

/** A TextView whose clickable spans react to touches; touches elsewhere go on as usual. */
public class QMUISpanTouchFixTextView extends TextView {
    private ClickableSpan mPressedSpan;

    public QMUISpanTouchFixTextView(Context context) {
        this(context, null);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findSpan(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressedSpan(span);
                if (span != null) return true;
                break;
            case MotionEvent.ACTION_UP:
                ClickableSpan pressed = mPressedSpan;
                setPressedSpan(null);
                if (pressed != null) {
                    if (pressed == span) pressed.onClick(this);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mPressedSpan != null) {
                    setPressedSpan(null);
                    return true;
                }
                break;
            default:
                if (mPressedSpan != null) return true;
        }
        return super.onTouchEvent(event);
    }

    private void setPressedSpan(ClickableSpan span) {
        if (mPressedSpan instanceof QMUITouchableSpan) ((QMUITouchableSpan) mPressedSpan).setPressed(false);
        mPressedSpan = span;
        if (span instanceof QMUITouchableSpan) ((QMUITouchableSpan) span).setPressed(true);
        invalidate();
    }

    private ClickableSpan findSpan(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) return null;
        Layout layout = getLayout();
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
