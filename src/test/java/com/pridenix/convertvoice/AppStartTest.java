/*
 * Starts MainActivity through Robolectric, using the shared AppTest setup. It checks the first
 * screen: the application object is a BaseApplication, the three-page CustomViewPager sits on page
 * 0 with an offscreen limit of 3, the home tab is selected rather than the example tab, the head
 * view is hidden and the bar view is shown.
 */
package com.pridenix.convertvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pridenix.convertvoice.base.BaseApplication;
import com.pridenix.convertvoice.ui.MainActivity;
import com.pridenix.convertvoice.widget.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app starts as Android starts it and MainActivity opens on the home tab. */
public class AppStartTest extends AppTest {
    @Test
    public void mainScreenOpensOnHomeTab() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An always-true condition still idles the main looper once, so work posted during setup
        // runs before the views are read.
        waitFor(() -> true);
        CustomViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pager.getOffscreenPageLimit());
        assertTrue(activity.findViewById(R.id.tvHomepage).isSelected());
        assertFalse(activity.findViewById(R.id.tvExample).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.fraLayoutHeadView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar_0_view).getVisibility());
        // Pins rlHomepage to a fixed literal id, so a shift in the generated resource ids fails
        // here.
        assertEquals(2131231064, R.id.rlHomepage);
    }
}
