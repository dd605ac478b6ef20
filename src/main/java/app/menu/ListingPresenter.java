/*
 * Creates EpgChannelCard views and binds each TimeSlot entry with the EpgRefresher last given to
 * setListener.
 */
package app.menu;

import android.content.Context;

import app.epg.EpgRefresher;
import app.model.TimeSlot;
import app.tv.cards.EpgChannelCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

public class ListingPresenter extends BasePresenter
{
    /**
     * Stays null until setListener runs, so cards bound earlier get a null refresher; the field is
     * read at each bind, not when cards are created.
     */
    public EpgRefresher listener2 = null;

    public ListingPresenter(Context context, ItemLongClickListener itemLongClickListener)
    {
        super(context, itemLongClickListener);
    }

    @Override
    public EpgChannelCard createViewHolder() {
        return new EpgChannelCard(getContext());
    }

    @Override
    public void bindItem(Object entry, BaseCardView vh) {
        this.bindEntry((TimeSlot)entry, (EpgChannelCard) vh);
    }

    public void bindEntry(TimeSlot entry, EpgChannelCard vh) {
        vh.bind(entry, listener2);
    }

    public void setListener(EpgRefresher listener) {
        this.listener2 = listener;
    }
}
