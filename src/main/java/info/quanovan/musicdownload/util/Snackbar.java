/*
 * Wraps the support library Snackbar: callers create it for a view, then set text, action and
 * duration before calling show.
 */
package info.quanovan.musicdownload.util;

import android.view.View;

/**
 * 底部提示条 (support design 的 Snackbar): 先设文字、按钮和时长, 再显示。
 */
public class Snackbar {

    private final android.support.design.widget.Snackbar snackbar;

    private Snackbar(View view) {
        // Starts with empty text and LENGTH_SHORT, so a caller that skips setText and setDuration
        // gets an empty short bar.
        snackbar = android.support.design.widget.Snackbar.make(view, "", android.support.design.widget.Snackbar.LENGTH_SHORT);
    }

    public static Snackbar make(View view) {
        return new Snackbar(view);
    }

    public void setText(String text) {
        snackbar.setText(text);
    }

    public void setAction(String text, View.OnClickListener listener) {
        // The listener runs when the action is tapped, and the Snackbar then dismisses itself.
        snackbar.setAction(text, listener);
    }

    public void setDuration(int duration) {
        snackbar.setDuration(duration);
    }

    public void show() {
        snackbar.show();
    }
}
