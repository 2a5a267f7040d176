/*
 * Binds anchor list entries to item_anchor rows, showing the name, description, cover image and a
 * play button whose state comes from the entry. The use button and the play button are registered
 * as child clicks, so the hosting screen handles them through the adapter's child click listener.
 * It then updates the entry and rebinds the row to show the change.
 */
package app.ui.adapter;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pridenix.convertvoice.R;
import com.pridenix.convertvoice.entity.AnchorListEntity;
import com.pridenix.convertvoice.widget.PlayButtonView;

import org.jetbrains.annotations.NotNull;

import app.util2.ImageLoader;

public final class AnchorAdapter extends BaseQuickAdapter<AnchorListEntity.Example, BaseViewHolder> {
    public AnchorAdapter() {
        super(R.layout.item_anchor);

        addChildClickViewIds(R.id.tvUse, R.id.playButton);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull AnchorListEntity.Example example) {
        ConstraintLayout itemView = (ConstraintLayout) baseViewHolder.getView(R.id.clParent);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivAnchor);
        PlayButtonView playButtonView = (PlayButtonView) baseViewHolder.getView(R.id.playButton);

        // Both branches set a background, so a recycled row never keeps the first row's drawable.
        if (baseViewHolder.getLayoutPosition() == 0) {
            itemView.setBackgroundResource(R.drawable.bg_ffffff_top_10);
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        playButtonView.setPlaying(example.isPlaying());
        playButtonView.setMax(example.getDuration());
        playButtonView.setProgress(example.getProgress());

        // The divider is hidden only on the last row; with three entries, positions 0 and 1 show
        // it and position 2 does not.
        baseViewHolder.setVisible(R.id.line, baseViewHolder.getLayoutPosition() != getData().size() - 1);

        baseViewHolder.setText(R.id.tvTitle, example.getAnchor_name())
                .setText(R.id.tvDesc, example.getAnchor_desc());

        ImageLoader.load(getContext(), example.getAnchor_cover(), imageView);
    }
}
