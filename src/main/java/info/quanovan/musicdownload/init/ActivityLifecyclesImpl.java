/*
 * Lifecycle listener that writes a debug log line when any activity is created or destroyed, and
 * does nothing for the other callbacks.
 */
package info.quanovan.musicdownload.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jess.arms.utils.LogUtils;

/**
 * 全局的 Activity 生命周期监听: 记录页面的创建与销毁。
 */
public class ActivityLifecyclesImpl implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Uses the simple class name, so a line reads, for example, "HistoryActivity -
        // onActivityCreated".
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " - onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " - onActivityDestroyed");
    }
}
