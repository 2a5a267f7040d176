package app.ui.anchor;

import e.k.a.b.d.d.g_2;

import org.jetbrains.annotations.NotNull;

public final class RefreshListener implements g_2 {
    public static final RefreshListener INSTANCE = new RefreshListener();

    public RefreshListener() {
    }

    @Override
    public final void b(@NotNull e.k.a.b.d.a.f_2 it) {
        it.h();
        it.j();
    }
}
