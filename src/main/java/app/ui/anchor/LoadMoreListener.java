package app.ui.anchor;

import org.jetbrains.annotations.NotNull;

public final class LoadMoreListener implements e.k.a.b.d.d.e_2 {
    public static final LoadMoreListener INSTANCE = new LoadMoreListener();

    public LoadMoreListener() {
    }

    @Override
    public final void a(@NotNull e.k.a.b.d.a.f_2 it) {
        it.f();
    }
}
