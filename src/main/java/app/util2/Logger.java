/*
 * Thin forwards to android.util.Log: d takes the caller's tag, while i always logs under the fixed
 * tag Logger.
 */
package app.util2;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
