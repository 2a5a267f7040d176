/*
 * Hosts WordTemplateListFragment alone in a plain FragmentActivity and checks its list: 15 items,
 * row texts counting from 1, and a row tap that toasts that row's text. Pull-to-refresh and
 * load-more must each finish within one second of looper time.
 */
package com.pridenix.convertvoice;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import app.ui.anchor.WordTemplateListFragment;

/** Word templates (hosted alone): rows, refresh/load-more finish, row tap toast. */
public class TemplateTest extends AppTest {
    @Test
    public void templateRowsRefreshAndTap() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WordTemplateListFragment()).commitNow();
        RecyclerView rv = a.findViewById(R.id.rvList);
        // Waits for more than two laid-out rows so that getChildAt(2) below exists.
        waitFor(() -> rv.getChildCount() > 2);
        assertEquals(15, rv.getAdapter().getItemCount());
        assertEquals("1", ((TextView) rv.getChildAt(0)).getText().toString());
        rv.getChildAt(2).performClick();
        assertEquals("2", ShadowToast.getTextOfLatestToast());
        SmartRefreshLayout r = a.findViewById(R.id.refreshLayout);
        // autoRefresh returns true when it starts a refresh; one second of idling must end it, and
        // the same holds for autoLoadMore.
        assertTrue(r.autoRefresh());
        idleMainLooper(1, SECONDS);
        assertFalse(r.isRefreshing());
        assertTrue(r.autoLoadMore());
        idleMainLooper(1, SECONDS);
        assertFalse(r.isLoading());
    }
}
