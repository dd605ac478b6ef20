/*
 * Creates PlaylistChannelExtended1Card views for ProgramListItem entries and binds each with the
 * callback, excluded items and header and footer flags inherited from CardBinder, which are read
 * again at every bind.
 */
package app.menu;

import android.content.Context;

import app.model.ProgramListItem;
import app.tv.cards.PlaylistChannelCard3;
import app.tv.cards.PlaylistChannelExtended1Card;
import androidx.leanback.widget.BaseCardView;

public class FilterPresenter extends CardBinder
{
    public FilterPresenter(Context context, ItemLongClickListener itemLongClickListener)
    {
        super(context, itemLongClickListener);
    }

    @Override
    public PlaylistChannelCard3 createViewHolder() {
        return new PlaylistChannelExtended1Card(getContext());
    }

    @Override
    public void bindItem(Object entry, BaseCardView vh) {
        // The casts select the typed overload below, so this call does not recurse into itself.
        this.bindItem((ProgramListItem)entry, (PlaylistChannelCard3) vh);
    }

     @Override
    public void bindItem(ProgramListItem entry, PlaylistChannelCard3 vh) {
        vh.bind(entry, callback, excludedItems,  showHeader, showFooter);
    }
}
