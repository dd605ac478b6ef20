/*
 * Creates PlaylistChannelIconCard views and fills each one by handing its ItemHolder entry to the
 * card's bind method; the context and long-click listener go straight to BasePresenter.
 */
package app.menu;

import android.content.Context;

import app.model.ItemHolder;
import app.tv.cards.PlaylistChannelIconCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

public class ChannelPresenter extends BasePresenter
{
    public ChannelPresenter(Context context, ItemLongClickListener itemLongClickListener)
    {
        super(context, itemLongClickListener);
    }

    @Override
    public PlaylistChannelIconCard createViewHolder() {
        return new PlaylistChannelIconCard(getContext());
    }

    @Override
    public void bindItem(Object entry, BaseCardView vh) {
        // Both casts throw ClassCastException if the row holds anything but ItemHolder entries or
        // the view came from another presenter.
        this.bindEntry((ItemHolder) entry, (PlaylistChannelIconCard) vh);
    }

    public void bindEntry(ItemHolder entry, PlaylistChannelIconCard vh) {
        vh.bind(entry);
    }
}
