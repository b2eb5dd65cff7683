package info.quanovan.musicdownload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of starting the app under Robolectric: the launcher intent to the default alias,
 * the user's "同意" on the first-run agreement, and the hand-over from one activity to the next.
 */
public final class AppStart {

    private AppStart() {
    }

    /**
     * The app, created on first use (test classes carry {@code @LazyApplication(LazyLoad.ON)}).
     * Robolectric gives the app no native library folder, so Fresco's SoLoader is first told that
     * there are no native libraries to load, as on a device without them.
     */
    public static Application app() {
        SoLoader.setInTestMode();
        return RuntimeEnvironment.getApplication();
    }

    /** Resolves the launcher intent as the launcher would and starts its activity. */
    public static Activity launch() throws Exception {
        app();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        ActivityInfo alias = found.get(0).activityInfo;
        launcher.setClassName(alias.packageName, alias.name);
        String target = alias.targetActivity != null ? alias.targetActivity : alias.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launcher).setup();
        return controller.get();
    }

    /** Launches the app, agrees to the first-run agreement, and follows it to the activity that replaces the splash. */
    public static Activity launchToMain() throws Exception {
        Activity splash = launch();
        idle();
        agree();
        Intent next = waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10_000)
                ? shadowOf(splash).getNextStartedActivity() : null;
        if (next == null) throw new AssertionError("the splash screen opened nothing");
        return follow(next);
    }

    /** Starts the activity that an intent names, as the system would. */
    public static Activity follow(Intent intent) throws Exception {
        return start(intent).get();
    }

    /**
     * Starts the activity that an intent names, as the system would. On a device its creation, resume and first
     * frame come in one go, long before an answer from the network; Robolectric runs the main looper between the
     * steps and is slower, so what other threads post to the main thread waits here until the launch is done.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        Class<T> cls = (Class<T>) ReflectionHelpers.loadClass(AppStart.class.getClassLoader(), intent.getComponent().getClassName());
        MessageQueue queue = Looper.getMainLooper().getQueue();
        ActivityController<T> controller;
        synchronized (queue) {
            controller = Robolectric.buildActivity(cls, intent).setup();
        }
        // what waited is posted now, before the test goes on
        for (long end = System.currentTimeMillis() + 1_000; postingToTheMainThread() && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        idle();
        return controller;
    }

    /** Whether a thread waits to post to the main thread (or to another looper). */
    private static boolean postingToTheMainThread() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            if (thread.getKey().getState() == Thread.State.BLOCKED && stack.length > 0
                    && stack[0].getMethodName().contains("enqueueMessage")) {
                return true;
            }
        }
        return false;
    }

    /** Presses "同意" on the agreement dialog when it shows. */
    public static void agree() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof MaterialDialog && dialog.isShowing()) {
            ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
            idle();
        }
    }

    private static Path storage;

    /**
     * Puts the public folders (Downloads, ...) into the device's shared storage, as on a device; Robolectric keeps
     * the two apart, in each test's own folder. One folder serves the whole run, as the app's FileProvider keeps
     * the roots that it found first.
     */
    public static void sharedStorage() throws IOException {
        if (storage == null) storage = Files.createTempDirectory("shared-storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads deliver there) or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        idle();
        return condition.getAsBoolean();
    }

    /** The texts the activity shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
