/*
 * Eagerly created singleton that holds the application passed to init; getApplication returns null
 * until then. SpHelper and ToastUtils read it through getInstance.
 */
package app.voice.common.util;

import android.app.Application;

/**
 * Keeps the application for helpers that need a context.
 */
public final class AppHelper {
    private static final AppHelper instance = new AppHelper();
    private Application application;

    private AppHelper() {
    }

    public static AppHelper getInstance() {
        return instance;
    }

    public void init(Application application) {
        // A later call replaces the stored application.
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
