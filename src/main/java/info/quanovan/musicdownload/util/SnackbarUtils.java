/*
 * Shows a short message as a toast through ToastUtils, not as a bar.
 */
package info.quanovan.musicdownload.util;

/**
 * 简短提示。
 */
public class SnackbarUtils {

    public static void show(String message) {
        ToastUtils.show(message);
    }
}
