/*
 * Keeps a static list of weak references to the activities passed to addActivity. Each call
 * appends, so adding one activity twice stores two entries.
 */
package info.quanovan.musicdownload.ui.view;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记下打开过的页面 (弱引用, 不挡回收)。
 */
public class ActivityUtils {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
