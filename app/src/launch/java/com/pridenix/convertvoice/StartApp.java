/*
 * Runs as a Robolectric test so the app is built and launched inside the JVM on a fixed 360x640dp
 * xhdpi screen, with native graphics so the decor view can be drawn into a real bitmap. The
 * class-level hook sets the backend address before the test runs. The single test resolves the
 * launcher activity, starts it and drains the main looper. It then renders and saves the screen
 * and walks the view tree through print, which gets readable ids from safeName.
 */
package com.pridenix.convertvoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start command's launcher, doing the host's part only: starts the backend stand-in on 127.0.0.1, points the app
 * at it (app.baseUrl), lets Robolectric create BaseApplication and launch the manifest's launcher activity, then
 * writes a PNG of the screen and prints its path, the visible texts and the view ids.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @BeforeClass
    public static void startBackend() {
        // The base URL returned by BackendServer.start is published as app.baseUrl, which
        // AppInit.baseUrl prefers over AppConfig.baseUrl.
        System.setProperty("app.baseUrl", BackendServer.start(0).baseUrl());
    }

    @Test
    public void start() throws Exception {
        // Limiting the intent to this app's package means only its own MAIN and LAUNCHER entries
        // match; get(0) throws if there are none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // The activity class is loaded by name from the resolved entry, so a manifest change of
        // launcher needs no change here; setup() takes it through create, start, resume and
        // visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Twenty rounds of idling with 100 ms sleeps give background work about two seconds to
        // post its results before the capture.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Without the start.png property the file is target/start-screen.png, relative to the
        // working directory.
        File png = new File(System.getProperty("start.png", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcher.activityInfo.name + ": " + png);
        print(root, "");
    }

    private static void print(View view, String indent) {
        // A hidden or off-screen view is skipped together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // A view whose id is not positive gets no name.
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Every TextView prints, even with empty text, because its text part still holds the
        // quotes; children are visited whether or not their parent printed, two more spaces deep
        // per level.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            // getResourceEntryName throws a RuntimeException for ids it cannot resolve; the empty
            // result then makes print leave the id out.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
