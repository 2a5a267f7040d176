/*
 * Load-more handler that ends the layout's load-more state as soon as it fires, without adding any
 * items.
 */
package app.ui.anchor;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.jetbrains.annotations.NotNull;

public final class LoadMoreListener implements OnLoadMoreListener {
    public static final LoadMoreListener INSTANCE = new LoadMoreListener();

    public LoadMoreListener() {
    }

    @Override
    public final void onLoadMore(@NotNull RefreshLayout it) {
        it.finishLoadMore();
    }
}
