/*
 * Shows a plain list of strings, putting each one as the text of tvItem in an item_voice_set_item
 * row; no click views are registered.
 */
package app.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pridenix.convertvoice.R;

import org.jetbrains.annotations.NotNull;

public final class VoiceSetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public VoiceSetAdapter() {
        super(R.layout.item_voice_set_item);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull String item) {
        baseViewHolder.setText(R.id.tvItem, item);
    }
}
