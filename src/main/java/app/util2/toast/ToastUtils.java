/*
 * Keeps the activity currently in the foreground as the toast context and falls back to the
 * application held by AppHelper. The callbacks only take effect once the application registers the
 * object returned by getLifecycleCallbacks; until then every toast uses the application context.
 * showToast simply calls show.
 */
package app.util2.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.voice.common.util.AppHelper;

/**
 * Short toasts on the resumed activity, or on the application when none is resumed.
 */
public final class ToastUtils {
    /**
     * Held weakly so this static field does not keep an activity alive; null when no activity is
     * resumed.
     */
    private static WeakReference<Activity> resumedActivity;

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The newest resumed activity replaces whatever was recorded before.
            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only when the pausing activity is the recorded one, so a pause of some other
            // activity does not erase the current reference.
            if (resumedActivity != null && resumedActivity.get() == activity) {
                resumedActivity = null;
            }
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
    };

    private ToastUtils() {
    }

    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return callbacks;
    }

    public static void show(String msg) {
        // get() returns null once the activity has been collected, which also leads to the
        // fallback.
        Context context = resumedActivity != null ? resumedActivity.get() : null;
        if (context == null) {
            // This is null if AppHelper.init has not run, and makeText then gets a null context.
            context = AppHelper.getInstance().getApplication();
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
