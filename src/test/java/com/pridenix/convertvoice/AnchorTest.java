/*
 * Drives AnchorActivity and uses waitFor until the pager and then the list have children. It
 * checks the tab count and the second tab's title, then plays row 0, taps tvUse on row 1 while row
 * 0 plays, then starts and stops row 1. After each step it asserts the row flags and the player
 * state. Last, tvUse with nothing playing must start WordToVoiceActivity carrying row 1's anchor.
 */
package com.pridenix.convertvoice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.pridenix.convertvoice.entity.AnchorListEntity.Example;
import com.pridenix.convertvoice.ui.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import java.util.List;
import app.ui.adapter.AnchorAdapter;
import app.util2.AudioUtils;

/** Anchors: tab per category, rows, one sample playing at a time, tvUse opens text-to-voice. */
public class AnchorTest extends AppTest {
    private RecyclerView rv;

    /**
     * Rows are looked up by child index, which matches the data index only while the list sits at
     * its top.
     */
    private void tap(int row, int id) {
        rv.getChildAt(row).findViewById(id).performClick();
    }

    @Test
    public void anchorsPlayOneAtATimeAndUse() {
        AnchorActivity a = Robolectric.buildActivity(AnchorActivity.class).setup().get();
        ViewPager vp = a.findViewById(R.id.vpTab);
        // The pager only has children once the anchor list call has returned and the adapter is
        // set.
        waitFor(() -> vp.getChildCount() > 0);
        SlidingTabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("男声", tabs.getTitleView(1).getText().toString());
        rv = vp.getChildAt(0).findViewById(R.id.rvList);
        waitFor(() -> rv.getChildCount() > 1);
        List<Example> rows = ((AnchorAdapter) rv.getAdapter()).getData();
        AudioUtils au = AudioUtils.getInstance();
        tap(0, R.id.playButton);
        waitFor(au::isPlaying);
        tap(1, R.id.tvUse);
        // Advances the main looper's clock two seconds so progress callbacks run; the check below
        // shows row 0 kept playing after the tvUse tap.
        idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(rows.get(0).getProgress() > 0);
        // Row 0's flag must already be clear right after this tap, so only one row is marked
        // playing at a time.
        tap(1, R.id.playButton);
        assertFalse(rows.get(0).isPlaying());
        assertTrue(rows.get(1).isPlaying());
        waitFor(au::isPlaying);
        // A second tap on the playing row stops it, and the player then goes idle.
        tap(1, R.id.playButton);
        assertFalse(rows.get(1).isPlaying());
        waitFor(() -> !au.isPlaying());
        tap(1, R.id.tvUse);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WordToVoiceActivity.class.getName(), i.getComponent().getClassName());
        // The extra holds row 1's example, so its anchor_name is row 1's.
        assertEquals("晓伊", ((Example) i.getSerializableExtra("anchor_data")).getAnchor_name());
    }
}
