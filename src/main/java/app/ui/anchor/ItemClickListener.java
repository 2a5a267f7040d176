package app.ui.anchor;

import android.view.View;

import app.util2.toast.ToastUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public final class ItemClickListener implements e.c.a.c.a.b0.e_2 {
    public static final ItemClickListener INSTANCE = new ItemClickListener();

    public ItemClickListener() {
    }

    @Override
    public final void a(@NotNull e.c.a.c.a.f_2<Object, BaseViewHolder> adapter, @NotNull View view, int position) {
        ToastUtils.show(position + "");
    }
}
