/*
 * Pull-to-refresh handler that ends the refresh at once and then clears the layout's no-more-data
 * state.
 */
package app.ui.anchor;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.jetbrains.annotations.NotNull;

public final class RefreshListener implements OnRefreshListener {
    public static final RefreshListener INSTANCE = new RefreshListener();

    public RefreshListener() {
    }

    @Override
    public final void onRefresh(@NotNull RefreshLayout it) {
        it.finishRefresh();
        // Clearing no-more-data after finishing lets a later pull-up fire load-more again.
        it.resetNoMoreData();
    }
}
