/*
 * Stateless item-click handler shared through one static instance; each tap shows a toast with the
 * tapped position as decimal text, so position 7 shows "7".
 */
package app.ui.anchor;

import android.view.View;

import app.util2.toast.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public final class ItemClickListener implements OnItemClickListener {
    public static final ItemClickListener INSTANCE = new ItemClickListener();

    public ItemClickListener() {
    }

    @Override
    public final void onItemClick(@NotNull BaseQuickAdapter adapter, @NotNull View view, int position) {
        ToastUtils.show(position + "");
    }
}
