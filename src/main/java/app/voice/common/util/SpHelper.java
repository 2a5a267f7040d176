/*
 * String preferences in the sp_helper file, reached through the public instance field. Each call
 * looks the file up through AppHelper, so AppHelper.init must run before any get or put.
 */
package app.voice.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SpHelper {
    public static final SpHelper instance = new SpHelper();

    private SpHelper() {
    }

    private SharedPreferences preferences() {
        return AppHelper.getInstance().getApplication().getSharedPreferences("sp_helper", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null.
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
