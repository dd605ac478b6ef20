/*
 * DetailPresenter subclass that shows PlaylistChannel entries as CompactChannelCard views; binding
 * passes the channel together with the item style, selection set, expanded and selectable flags
 * and item collection inherited from DetailPresenter.
 */
package app.menu;

import android.content.Context;

import app.model.PlaylistChannel;
import app.tv.cards.CompactChannelCard;
import app.tv.cards.PlaylistChannelCard2;
import androidx.leanback.widget.BaseCardView;

public class GroupCardBinder extends DetailPresenter {


    public GroupCardBinder(Context context, ItemLongClickListener itemLongClickListener) {
        super(context, itemLongClickListener);
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        // The cast to PlaylistChannelCard2 holds because createViewHolder returns a
        // CompactChannelCard through that type.
        bindEntry((PlaylistChannel) item, (PlaylistChannelCard2) vh);
    }

    @Override
    public PlaylistChannelCard2 createViewHolder() {
        return new CompactChannelCard(getContext());
    }

    @Override
    public void bindEntry(PlaylistChannel item, PlaylistChannelCard2 vh) {
        vh.bindChannel(item, itemStyle, selectedSet, expanded, selectable, items);
    }


}
