/*
 * Variant of CardBinder that creates IconChannelCard views instead of plain PlaylistChannelCard3
 * ones, while binding them with the same inherited callback, excluded-item set and header and
 * footer flags.
 */
package app.menu;

import android.content.Context;

import app.model.ProgramListItem;
import app.tv.cards.IconChannelCard;
import app.tv.cards.PlaylistChannelCard3;
import androidx.leanback.widget.BaseCardView;

public class ExtendedCardBinder extends CardBinder {

    @Override
    public void bindItem(ProgramListItem item, PlaylistChannelCard3 vh) {
        vh.bind(item, callback, excludedItems, showHeader, showFooter);
    }

    public ExtendedCardBinder(Context context, ItemLongClickListener itemLongClickListener) {
        super(context, itemLongClickListener);
    }


    @Override
    public PlaylistChannelCard3 createViewHolder() {
        // IconChannelCard is returned through the PlaylistChannelCard3 type, so the cast in
        // bindItem still holds.
        return new IconChannelCard(getContext());
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindItem((ProgramListItem)item, (PlaylistChannelCard3) vh);
    }
}
