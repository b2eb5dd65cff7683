/*
 * Turns device tilt, read by an OrientationEventListener, into the activity's requested
 * orientation. A tilt of about 90° gives reverse landscape, about 270° gives landscape, and near
 * 0° gives portrait. Callers switch it with setEnabled and call release when done. With
 * rotateWithSystem set, tilt is ignored while the system auto-rotate setting is off.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * 网页播放时按手机的朝向横竖屏。
 */
public class OrientationHelper {

    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean rotateWithSystem = true;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles in the gaps between ranges (for example 45 or 150) change nothing, so the
                // screen only flips near a clear position; 100 gives reverse landscape.
                if (orientation == ORIENTATION_UNKNOWN || (rotateWithSystem && !isSystemRotateOn())) return;
                if (orientation > 60 && orientation < 120) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 240 && orientation < 300) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation < 30 || orientation > 330) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
    }

    private boolean isSystemRotateOn() {
        // Reads the system auto-rotate setting; a missing value counts as 0, meaning off.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    /**
     * 是否只在系统打开了自动旋转时才跟着转
     */
    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    public void release() {
        listener.disable();
    }
}
