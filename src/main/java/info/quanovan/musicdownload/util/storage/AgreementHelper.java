/*
 * show installs a lifecycle listener on the Application. Each time an activity resumes while the
 * agreed flag is unset, the listener puts a non-cancelable agreement dialog on that activity.
 * Agreeing stores the flag, removes the listener and recreates the activity; disagreeing finishes
 * the activity. The flag lives under key agreed in the preferences file agreement.
 */
package info.quanovan.musicdownload.util.storage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import info.quanovan.musicdownload.util.RetrofitClient;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 用户协议与隐私政策: 用户同意之前, 每个打开的页面都先弹出协议对话框;
 * 同意后记住并重建当前页面, 不同意则关闭页面。
 */
public class AgreementHelper {

    private static final String KEY_AGREED = "agreed";

    private static SharedPreferences prefs() {
        return RetrofitClient.getContext().getSharedPreferences("agreement", Context.MODE_PRIVATE);
    }

    public static boolean shouldShow() {
        return !prefs().getBoolean(KEY_AGREED, false);
    }

    public static void show(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Remembers the dialog for each activity so that a second resume does not stack
            // another dialog on top.
            private final Map<Activity, MaterialDialog> dialogs = new WeakHashMap<>();

            @Override
            public void onActivityResumed(Activity activity) {
                if (!shouldShow()) {
                    // Once agreement is stored, the first resume after that removes the listener,
                    // so later activities are not checked.
                    app.unregisterActivityLifecycleCallbacks(this);
                    return;
                }
                MaterialDialog shown = dialogs.get(activity);
                // The dialog cannot be cancelled, so it stays showing until one of its buttons is
                // pressed.
                if (shown != null && shown.isShowing()) {
                    return;
                }
                dialogs.put(activity, new MaterialDialog.Builder(activity)
                        .title("用户协议和隐私政策")
                        .content("欢迎使用! 请您仔细阅读《用户协议》和《隐私政策》。我们会保存您的登录信息、播放记录和设置, "
                                + "仅用于提供服务。点击“同意”即表示您已阅读并同意上述协议。")
                        .positiveText("同意")
                        .negativeText("不同意")
                        .cancelable(false)
                        .onPositive((dialog, which) -> {
                            // The flag is written and the listener removed before recreate, so the
                            // resume that follows the rebuild shows no dialog.
                            prefs().edit().putBoolean(KEY_AGREED, true).apply();
                            app.unregisterActivityLifecycleCallbacks(this);
                            activity.recreate();
                        })
                        .onNegative((dialog, which) -> activity.finish())
                        .show());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
