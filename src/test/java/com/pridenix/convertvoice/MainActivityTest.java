/*
 * Runs MainActivity on a 360×640 dp screen against the local backend and checks start-up and
 * navigation. The daily start report is observed through the backend's start counter, read over
 * plain HttpURLConnection, together with the timestamp kept under app_start_count in SpHelper. A
 * real token from the sendsms and login endpoints drives the login check on resume, with this test
 * subscribed to EventBus to count LogoutEvent posts. Other tests swipe the pager, click the bottom
 * tabs, and press back twice with System.exit intercepted.
 */
package com.pridenix.convertvoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzx.starrysky.SongInfo;
import com.pridenix.convertvoice.entity.UserEntity;
import com.pridenix.convertvoice.ui.MainActivity;
import com.pridenix.convertvoice.widget.CustomViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.util.Arrays;
import java.util.Date;

import app.event.LogoutEvent;
import app.util2.AudioUtils;
import app.util2.UserCache;
import app.voice.common.util.DateUtils;
import app.voice.common.util.SpHelper;
import rxhttp.RxHttpPlugins;

/** Pager refuses swipes, daily start report, permission request, login check, tabs, back/exit. */
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest extends AppTest {
    private static final String KEY = "app_start_count";
    /**
     * Counts LogoutEvent deliveries while this instance is registered on EventBus.
     */
    private int logouts;

    @Subscribe
    public void onLogout(LogoutEvent e) {
        logouts++;
    }

    private static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Sends POST for api/ paths and GET for anything else, then parses the body as a JSON object.
     * Any failure becomes a RuntimeException, so lambdas passed to waitFor need no checked
     * exceptions.
     */
    private static JsonObject call(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            c.setRequestMethod(path.startsWith("api/") ? "POST" : "GET");
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static long starts() {
        return call("stats").get("appStartStats").getAsLong();
    }

    /**
     * The stored value is epoch milliseconds; this checks that it falls on the current day.
     */
    private static boolean today(String stored) {
        return DateUtils.isSameDay(new Date(), new Date(Long.parseLong(stored)));
    }

    @Test
    public void startIsReportedOncePerDay() {
        // Settling first lets any start report still in flight land before the baseline n is read.
        settle();
        long n = starts();
        launch();
        waitFor(() -> starts() == n + 1);
        String first = SpHelper.instance.getString(KEY);
        assertTrue(today(first));
        // A second launch on the same day sends nothing and leaves the stored time unchanged.
        launch();
        settle();
        assertEquals(n + 1, starts());
        assertEquals(first, SpHelper.instance.getString(KEY));
        // Moving the stored time back two days (2 × 86400000 ms) makes the next launch count as a
        // new day, so the counter reaches n + 2.
        SpHelper.instance.putString(KEY, String.valueOf(Long.parseLong(first) - 2 * 86400000L));
        launch();
        waitFor(() -> starts() == n + 2);
        assertTrue(today(SpHelper.instance.getString(KEY)));
    }

    @Test
    public void storagePermissionIsRequestedAtStart() {
        MainActivity a = launch().get();
        waitFor(() -> shadowOf(a).getLastRequestedPermission() != null);
        assertEquals(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void loginCheckOnResumeClearsUserOnlyOnCode500() {
        // Appends eight digits from nanoTime to 137 for a fresh 11-digit phone per run; for
        // example, a remainder of 5 gives 13710000005.
        String phone = "137" + (10000000 + System.nanoTime() % 89999999);
        call("api/sendsms?phone=" + phone);
        // The backend exposes the code it just sent, so the test can log in for real.
        String code = "" + backend.sentCode(phone);
        UserEntity user = new Gson().fromJson(call("api/login?username=" + phone + "&code=" + code).get("info"), UserEntity.class);
        UserCache.saveUser(user);
        EventBus.getDefault().register(this);
        ActivityController<MainActivity> c = launch();
        settle();
        assertEquals(user.getToken(), UserCache.getUser().getToken());
        // Port 1 has no listener, so the check on this resume fails with a connection error, and
        // the user must still be kept.
        RxHttpPlugins.setBaseUrl("http://127.0.0.1:1/");
        c.pause().resume();
        settle();
        assertTrue(UserCache.hasUser());
        RxHttpPlugins.setBaseUrl(backend.baseUrl());
        // With a token the backend rejects, the next resume posts exactly one LogoutEvent and
        // clears the stored user.
        user.setToken("bad");
        UserCache.saveUser(user);
        assertEquals(0, logouts);
        c.pause().resume();
        waitFor(() -> logouts == 1);
        assertFalse(UserCache.hasUser());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a right-to-left drag at y 500 from x 900 to 100 in 10 ms steps; the pager staying on
     * page 0 shows it ignores swipes.
     */
    private static void swipe(View v) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {900, 700, 500, 300, 100};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 500, 0));
        for (int i = 1; i < xs.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xs[i], 500, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /**
     * For each of the three tabs, the selected one must have the dp_91 row height, dp_46 icon
     * size, selected text, visible background and selected icon; the others get dp_60, dp_20,
     * default icon and gone background. icons holds default/selected pairs per tab, so tab 1
     * selected uses icons[3].
     */
    private static void assertTab(MainActivity a, int page, int[] rl, int[] tv, int[] iv, int[] bg, int[] icons) {
        int big = (int) a.getResources().getDimension(R.dimen.dp_91), small = (int) a.getResources().getDimension(R.dimen.dp_60);
        int bigIcon = (int) a.getResources().getDimension(R.dimen.dp_46), smallIcon = (int) a.getResources().getDimension(R.dimen.dp_20);
        assertEquals(page, ((CustomViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        for (int i = 0; i < 3; i++) {
            boolean sel = i == page;
            assertEquals(sel ? big : small, a.findViewById(rl[i]).getLayoutParams().height);
            assertEquals(sel, a.findViewById(tv[i]).isSelected());
            ImageView icon = a.findViewById(iv[i]);
            assertEquals(sel ? bigIcon : smallIcon, icon.getLayoutParams().height);
            assertEquals(sel ? bigIcon : smallIcon, icon.getLayoutParams().width);
            assertEquals(icons[2 * i + (sel ? 1 : 0)], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(sel ? View.VISIBLE : View.GONE, a.findViewById(bg[i]).getVisibility());
        }
    }

    @Test
    public void bottomTabsSwitchPagesAndRestyleTabs() {
        MainActivity a = launch().get();
        CustomViewPager pager = a.findViewById(R.id.viewPager);
        swipe(pager);
        settle();
        assertEquals(0, pager.getCurrentItem());
        int[] rl = {R.id.rlHomepage, R.id.rlExample, R.id.rlMy}, tv = {R.id.tvHomepage, R.id.tvExample, R.id.tvMy};
        int[] iv = {R.id.ivHomepage, R.id.ivExample, R.id.ivMy}, bg = {R.id.ivHomepageBg, R.id.ivExampleBg, R.id.ivMyBg};
        int[] icons = {R.mipmap.icon_tab_home_default, R.mipmap.icon_tab_home_selected, R.mipmap.icon_tab_yysl_default,
                R.mipmap.icon_tab_yysl_selected, R.mipmap.icon_tab_pc_default, R.mipmap.icon_tab_pc_selected};
        SongInfo song = new SongInfo();
        song.setSongUrl(backend.baseUrl() + "files/example_101.wav");
        // Pages 1 and 2 start a track first, so each tab click can be seen stopping playback; page
        // 0 then switches back home.
        for (int page : new int[]{1, 2, 0}) {
            if (page > 0) {
                AudioUtils.getInstance().playSingleMusic(song);
                waitFor(() -> AudioUtils.getInstance().isPlaying());
            }
            a.findViewById(rl[page]).performClick();
            assertTab(a, page, rl, tv, iv, bg, icons);
            assertFalse(AudioUtils.getInstance().isPlaying());
        }
        // The loop ended with home selected. After the pager is moved straight to 2, a home click
        // keeps page 2, so clicking the tab already marked selected does nothing.
        pager.setCurrentItem(2, false);
        a.findViewById(R.id.rlHomepage).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void backPressExitsOnlyOnSecondPressWithin2000ms() throws InterruptedException {
        MainActivity a = launch().get();
        a.onBackPressed();
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
        // The 2100 ms pause exceeds the 2000 ms window, so the second press counts as a first
        // press again: a second toast, and no finish.
        Thread.sleep(2100);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // Allows every permission check but turns System.exit into a SecurityException, so the
        // exit path runs without ending the JVM; finally removes it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            assertThrows(SecurityException.class, a::onBackPressed);
        } finally {
            System.setSecurityManager(null);
        }
        // A press inside the window finishes the activity before calling exit and shows no further
        // toast.
        assertTrue(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
