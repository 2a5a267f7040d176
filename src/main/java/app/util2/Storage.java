/*
 * init must run before save or load, which otherwise fail on the null preferences field. The key
 * is the runtime class name on save but the given class's name on load, so an object saved as a
 * subclass is not found when loading its superclass.
 */
package app.util2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept as JSON in SharedPreferences, one entry per class name.
 */
public final class Storage {
    private static final Gson gson = new Gson();
    private static SharedPreferences preferences;

    private Storage() {
    }

    public static void init(Application application) {
        preferences = application.getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    public static void save(Object object) {
        // apply writes to disk in the background; load sees the new value at once.
        preferences.edit().putString(object.getClass().getName(), gson.toJson(object)).apply();
    }

    public static <T> T load(Class<T> cls) {
        String json = preferences.getString(cls.getName(), null);
        // Null when nothing was saved for the class.
        return json == null ? null : gson.fromJson(json, cls);
    }
}
