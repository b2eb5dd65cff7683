/*
 * Shows toasts from any thread: every method except init ends in toast with a short or long
 * duration, and the error, success and warning forms put a symbol before the text. init must be
 * given the Application first; until then calls are dropped without error.
 */
package info.quanovan.musicdownload.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程显示 Toast; 成功、错误、提示等类型在文字前加上标记。
 */
public class ToastUtils {

    private static Application context;
    /**
     * Bound to the main looper, so the Toast is built and shown on the UI thread even when the
     * caller is on a background thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        context = application;
    }

    private static void toast(String message, int duration) {
        // Returns quietly when init has not run or when the text that reaches here is null.
        if (context == null || message == null) return;
        handler.post(() -> Toast.makeText(context, message, duration).show());
    }

    public static void show(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void showShort(String message) {
        show(message);
    }

    public static void showError(String message) {
        show("✖ " + message);
    }

    public static void showSuccess(String message) {
        show("✔ " + message);
    }

    public static void showInfo(String message) {
        show(message);
    }

    public static void showWarning(String message) {
        show("⚠ " + message);
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showTip(String message) {
        show(message);
    }

    public static void showLongToast(String message) {
        showLong(message);
    }

    public static void showShortToast(String message) {
        show(message);
    }

    public static void showToastLong(String message) {
        showLong(message);
    }

    public static void error(String message) {
        showError(message);
    }

    public static void info(String message) {
        showInfo(message);
    }

    public static void showMessage(String message) {
        show(message);
    }
}
