/*
 * Binds example entries to item_main_example rows: the anchor name, the example name, a rounded
 * example cover, the anchor's cover and a play button that shows the entry's playing state,
 * duration and progress. Only the play button is registered for child clicks.
 */
package app.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pridenix.convertvoice.R;
import com.pridenix.convertvoice.entity.ExampleListEntity;
import com.pridenix.convertvoice.widget.PlayButtonView;

import org.jetbrains.annotations.NotNull;

import app.util2.ImageLoader;

public final class ExampleAdapter extends BaseQuickAdapter<ExampleListEntity.Example, BaseViewHolder> {
    public ExampleAdapter() {
        super(R.layout.item_main_example);
        addChildClickViewIds(R.id.playButton);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull ExampleListEntity.Example item) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivPic);
        ImageView ivAnchor = (ImageView) baseViewHolder.getView(R.id.ivAnchor);
        PlayButtonView playButtonView = (PlayButtonView) baseViewHolder.getView(R.id.playButton);

        // The bottom space is gone on every row except the last.
        baseViewHolder.setGone(R.id.spaceBottom, baseViewHolder.getLayoutPosition() != getData().size() - 1);

        baseViewHolder.setText(R.id.tvTitle, item.getAnchor_name())
                .setText(R.id.tvVoiceName, item.getExample_name());

        // The maximum comes from the entry's duration and the progress from its progress field, so
        // the caller changes what playback shows by updating the entry and rebinding the row.
        playButtonView.setPlaying(item.isPlaying());
        playButtonView.setMax(item.getDuration());
        playButtonView.setProgress(item.getProgress());

        // The corner radius is the dp_5 dimension, converted to pixels by getDimension and cut
        // down to an int.
        ImageLoader.loadRounded(getContext(), item.getExample_cover(), (int) getContext().getResources().getDimension(R.dimen.dp_5), imageView);

        ImageLoader.load(getContext(), item.getAnchor_cover(), ivAnchor);
    }
}
