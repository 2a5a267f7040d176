/*
 * Checks MainActivity's home fragment: its two entry views start AnchorActivity and
 * WordToVoiceActivity, and stopPlayback halts a track that AudioUtils started from the local
 * backend's files path.
 */
package com.pridenix.convertvoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;
import com.lzx.starrysky.SongInfo;
import com.pridenix.convertvoice.ui.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import app.util2.AudioUtils;

/** Home page: entries to anchors and text-to-voice; stopPlayback. */
public class HomeTest extends AppTest {
    @Test
    public void entriesOpenScreensAndStopPlaybackStops() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = m.homepageFragment.requireView();
        home.findViewById(R.id.tvAnchorEntry).performClick();
        assertEquals(AnchorActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tvWordToVoiceEntry).performClick();
        assertEquals(WordToVoiceActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        SongInfo s = new SongInfo();
        s.setSongUrl(backend.baseUrl() + "files/anchor_xiaoyi.wav");
        AudioUtils au = AudioUtils.getInstance();
        // The playing state is polled both ways rather than asserted at once, so it can change on
        // later looper turns.
        au.playSingleMusic(s);
        waitFor(au::isPlaying);
        m.homepageFragment.stopPlayback();
        waitFor(() -> !au.isPlaying());
    }
}
