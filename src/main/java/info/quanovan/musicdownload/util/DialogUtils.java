/*
 * Dismisses any number of dialogs, skipping null ones and ones not showing; the other methods are
 * aliases.
 */
package info.quanovan.musicdownload.util;

import android.app.Dialog;

/**
 * 关闭对话框 (可为 null 或未显示)。
 */
public class DialogUtils {

    public static void dismiss(Dialog... dialogs) {
        for (Dialog dialog : dialogs) {
            // The isShowing check avoids dismissing a dialog that was never shown or is already
            // closed; null entries in the array are skipped.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }

    public static void dismissAll(Dialog... dialogs) {
        dismiss(dialogs);
    }

    public static void dismissDialogs(Dialog... dialogs) {
        dismissAll(dialogs);
    }
}
