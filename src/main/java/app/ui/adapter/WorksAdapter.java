/*
 * Binds the user's saved works to item_my_works rows: name, description, rounded icon, play button
 * state and a collapsible row of actions. The more, play, download, rename, edit, share and delete
 * views are registered as child clicks, so the hosting screen reacts to them. The screen toggles
 * an item's show-more flag, and this binding reads that flag to open or close the action panel.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pridenix.convertvoice.R;
import com.pridenix.convertvoice.entity.WorksBean;
import com.pridenix.convertvoice.widget.PlayButtonView;

import org.jetbrains.annotations.NotNull;

import app.util2.ImageLoader;

public final class WorksAdapter extends BaseQuickAdapter<WorksBean, BaseViewHolder> {
    public WorksAdapter() {
        super(R.layout.item_my_works);

        addChildClickViewIds(R.id.tvMore, R.id.playButton, R.id.tvDownload, R.id.tvModifyName, R.id.tvEdit, R.id.tvShare, R.id.tvDelete);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull WorksBean item) {
        ConstraintLayout itemView = (ConstraintLayout) baseViewHolder.getView(R.id.clParent);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivAnchor);
        PlayButtonView playButtonView = (PlayButtonView) baseViewHolder.getView(R.id.playButton);

        TextView tvDownload = (TextView) baseViewHolder.getView(R.id.tvDownload);
        TextView tvMore = (TextView) baseViewHolder.getView(R.id.tvMore);

        // The first row gets the drawable background and every other row gets plain white; setting
        // both cases keeps recycled rows from carrying the wrong one.
        if (baseViewHolder.getLayoutPosition() == 0) {
            itemView.setBackgroundResource(R.drawable.bg_ffffff_top_10);
        } else {
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

        baseViewHolder.setText(R.id.tvTitle, item.getName())
                .setText(R.id.tvInfo, item.getDescription());
        ImageLoader.loadRounded(getContext(), item.getIconUrl(),
                (int) getContext().getResources().getDimension(R.dimen.dp_5), imageView);

        playButtonView.setPlaying(item.isPlaying());
        playButtonView.setMax(item.getDuration());
        playButtonView.setProgress(item.getProgress());

        baseViewHolder.setGone(R.id.llMore, !item.isShowMore());

        // The divider shows only when the row is not the last one and its action panel is closed,
        // so an open panel on row 0 hides row 0's divider.
        baseViewHolder.setVisible(R.id.line, baseViewHolder.getLayoutPosition() != getData().size() - 1 && !item.isShowMore());

        int iconSize = (int) getContext().getResources().getDimension(R.dimen.dp_30);
        Drawable tvDownloadD = getContext().getResources().getDrawable(R.mipmap.icon_export);
        Drawable tvMoreD = getContext().getResources().getDrawable(R.mipmap.icon_more_set);
        // setCompoundDrawables draws with each drawable's own bounds, so the bounds are first set
        // here to a dp_30 square in pixels.
        tvDownloadD.setBounds(0, 0, iconSize, iconSize);
        tvMoreD.setBounds(0, 0, iconSize, iconSize);
        //设置 top Drawable
        tvDownload.setCompoundDrawables(null, tvDownloadD, null,null);
        tvMore.setCompoundDrawables(null, tvMoreD, null, null);
    }
}
