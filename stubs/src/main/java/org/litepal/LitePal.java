// Stand-in for LitePal (not served on Maven Central): only the member this app calls.
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static volatile Context context;

    private LitePal() {
    }

    /** Keeps the application context; the app defines no LitePal models, so no database is opened. */
    public static void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }
}
