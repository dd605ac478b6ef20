/*
 * Keeps DetailPresenter's settings and binding but creates PlaylistChannelCard views, which the
 * return type shows are a kind of PlaylistChannelCard2.
 */
package app.menu;

import android.content.Context;

import app.model.PlaylistChannel;
import app.tv.cards.PlaylistChannelCard;
import app.tv.cards.PlaylistChannelCard2;
import androidx.leanback.widget.BaseCardView;

public class ExtendedChannelPresenter extends DetailPresenter
{
    public ExtendedChannelPresenter(Context context, ItemLongClickListener itemLongClickListener)
    {
        super(context, itemLongClickListener);
    }

    @Override
    public PlaylistChannelCard2 createViewHolder() {
        return new PlaylistChannelCard(getContext());
    }

    @Override
    public void bindItem(Object entry, BaseCardView vh) {
        this.bindEntry((PlaylistChannel)entry, (PlaylistChannelCard2) vh);
    }

    @Override
    public void bindEntry(PlaylistChannel entry, PlaylistChannelCard2 vh) {
        // Reads the fields inherited from DetailPresenter at bind time, so the parent's setters
        // and aliases control these cards too.
        vh.bindChannel(entry, itemStyle, selectedSet, expanded, selectable, items);
    }
}
