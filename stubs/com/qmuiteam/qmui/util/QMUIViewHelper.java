// Stand-in for QMUI 1.x (not served here): only the members the app calls.
package com.qmuiteam.qmui.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class QMUIViewHelper {
    /** Lets touches up to expendSize px around the view reach it (through its parent). */
    public static void expendTouchArea(final View view, final int expendSize) {
        if (view == null) return;
        final View parent = (View) view.getParent();
        if (parent == null) return;
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-expendSize, -expendSize);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
