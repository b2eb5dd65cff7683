// Stand-in for QMUI 1.x (not served here): only the members the app calls.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/** A popup window shown next to an anchor view, above it when DIRECTION_TOP is preferred and there is room. */
public class QMUIPopup {
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_AUTO = 4;
    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_NONE = 2;

    protected final Context mContext;
    protected final PopupWindow mWindow;
    protected int mPreferredDirection;
    protected int mAnimStyle = ANIM_AUTO;
    protected int mMaxHeight;

    public QMUIPopup(Context context, int preferredDirection) {
        mContext = context;
        mPreferredDirection = preferredDirection;
        mWindow = new PopupWindow(context);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
    }

    /** Kept only: the popup opens without animation. */
    public void setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
    }

    public void setPreferredDirection(int preferredDirection) {
        mPreferredDirection = preferredDirection;
    }

    /**
     * No arrow pointing at the anchor is drawn in this stub, unlike the QMUI popup, whose window
     * shows an arrow on the side that faces the anchor.
     */
    public void show(View anchor) {
        View content = mWindow.getContentView();
        int width = mWindow.getWidth();
        content.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                mMaxHeight > 0 ? View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        mWindow.setWidth(w);
        mWindow.setHeight(h);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = Math.max(location[0] + (anchor.getWidth() - w) / 2, 0);
        int y;
        if (mPreferredDirection == DIRECTION_NONE) {
            y = location[1] + (anchor.getHeight() - h) / 2;
        } else if (mPreferredDirection == DIRECTION_TOP && location[1] >= h) {
            y = location[1] - h;
        } else {
            y = location[1] + anchor.getHeight();
        }
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(y, 0));
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
