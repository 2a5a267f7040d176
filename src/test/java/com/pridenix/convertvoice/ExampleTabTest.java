/*
 * Drives MainActivity's example tab against the local backend. rows opens the tab and waits for
 * three list rows. The tests then check tab titles, row texts and images, the start of
 * VoiceExampleActivity with the tapped example, one-row-at-a-time playback through AudioUtils and
 * StarrySky, and the two ways a load ends without rows. failureToastsOrEmptyLayer swaps RxHttp's
 * base URL and restores it in finally, so later tests still reach the backend.
 */
package com.pridenix.convertvoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lzx.starrysky.StarrySky;
import com.pridenix.convertvoice.entity.ExampleListEntity.Example;
import com.pridenix.convertvoice.ui.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import app.ui.adapter.ExampleAdapter;
import app.util2.AudioUtils;
import rxhttp.RxHttpPlugins;

/** Example tab (categories, empty layer, failure) and example list (rows, playback, row tap). */
public class ExampleTabTest extends AppTest {
    /**
     * The toast the app shows when the connection is refused; failureToastsOrEmptyLayer waits for
     * it.
     */
    static final String REFUSED = "服务器拒绝了请求，请稍后重试";
    private MainActivity main;

    /**
     * Binds a ServerSocket to a free port and closes it when the try block ends, so the returned
     * URL names a port with no listener and connections are refused.
     */
    static String closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void toast(String text) {
        // Polls for up to the default 10 seconds until the latest toast equals the text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Moves the main looper's clock forward one second, so delayed work such as progress updates
     * runs.
     */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Each call builds a fresh MainActivity and switches to the example tab by clicking its bottom
     * entry; main keeps the latest instance.
     */
    private View tab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlExample).performClick();
        return main.exampleFragment.requireView();
    }

    private RecyclerView rows() {
        View root = tab();
        // The list may exist only once data arrives, so both the lookup and the row count of 3 are
        // polled.
        waitFor(() -> root.findViewById(R.id.rvList) != null && ((RecyclerView) root.findViewById(R.id.rvList)).getChildCount() == 3);
        return root.findViewById(R.id.rvList);
    }

    @Test
    public void tabsRowsAndRowTap() {
        RecyclerView rv = rows();
        View root = main.exampleFragment.requireView(), first = rv.getChildAt(0), last = rv.getChildAt(2);
        assertEquals(View.GONE, root.findViewById(R.id.rlLoadBarLayout).getVisibility());
        SlidingTabLayout tabs = root.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("温馨提示", text(tabs.getTitleView(1)));
        assertEquals("晓晓", text(first.findViewById(R.id.tvTitle)));
        assertEquals("超市周末特惠", text(first.findViewById(R.id.tvVoiceName)));
        // Only the last row shows the bottom spacer.
        assertEquals(View.GONE, first.findViewById(R.id.spaceBottom).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.spaceBottom).getVisibility());
        waitFor(() -> ((ImageView) first.findViewById(R.id.ivPic)).getDrawable() != null
                && ((ImageView) first.findViewById(R.id.ivAnchor)).getDrawable() != null);
        first.performClick();
        // peek reads the started intent without consuming it, so next(main) below can still take
        // it; the tapped row carries example id 101.
        assertEquals(101, ((Example) shadowOf(main).peekNextStartedActivity().getSerializableExtra("example_data")).getId());
        assertEquals(VoiceExampleActivity.class.getName(), next(main));
    }

    @Test
    public void oneRowPlaysAtATime() {
        RecyclerView rv = rows();
        List<Example> data = ((ExampleAdapter) rv.getAdapter()).getData();
        rv.getChildAt(0).findViewById(R.id.playButton).performClick();
        waitFor(() -> AudioUtils.getInstance().isPlaying());
        // Advancing the clock lets the player report progress; the ShadowMediaPlayer info set in
        // AppTest gives every source 3000 ms.
        tick();
        waitFor(() -> data.get(0).getProgress() >= 1000 && data.get(0).getDuration() == 3000);
        // Starting row 1 replaces row 0: StarrySky now holds row 1's file, and row 0's playing
        // flag clears.
        rv.getChildAt(1).findViewById(R.id.playButton).performClick();
        waitFor(() -> AudioUtils.getInstance().isPlaying());
        assertTrue(StarrySky.with().playbackState().getValue().getSongInfo().getSongUrl().endsWith("/example_102.wav"));
        assertFalse(data.get(0).isPlaying());
        assertTrue(data.get(1).isPlaying());
        // A second tap on the playing row stops it. settle pumps for half a second, so any late
        // restart would be caught.
        rv.getChildAt(1).findViewById(R.id.playButton).performClick();
        settle();
        assertFalse(AudioUtils.getInstance().isPlaying());
        assertFalse(data.get(1).isPlaying());
    }

    @Test
    public void failureToastsOrEmptyLayer() throws Exception {
        try {
            RxHttpPlugins.setBaseUrl(closedPort());
            View failed = tab();
            toast(REFUSED);
            assertEquals(View.GONE, failed.findViewById(R.id.rlLoadBarLayout).getVisibility());
            // With this base URL the test expects the empty layer to appear rather than a toast.
            RxHttpPlugins.setBaseUrl(backend.baseUrl() + "api/appStartStats?then=");
            View empty = tab();
            waitFor(() -> empty.findViewById(R.id.rlNothingLayout).getVisibility() == View.VISIBLE);
        } finally {
            // Restores the shared base URL even if an assertion above fails.
            RxHttpPlugins.setBaseUrl(backend.baseUrl());
        }
    }
}
