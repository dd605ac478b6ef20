/*
 * Creates PlaylistCard views and binds each ProgramReminder entry with the selection set given
 * through setSelected.
 */
package app.menu;

import android.content.Context;

import app.model.ProgramReminder;
import app.tv.cards.PlaylistCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

import java.util.HashSet;

public class SelectionPresenter extends BasePresenter
{
    /**
     * Null until setSelected runs; the card receives the set current at bind time, and replacing
     * the set does not reach cards already bound.
     */
    public HashSet selected = null;

    public SelectionPresenter(Context context, ItemLongClickListener itemLongClickListener)
    {
        super(context, itemLongClickListener);
    }

    @Override
    public PlaylistCard createViewHolder() {
        return new PlaylistCard(getContext());
    }

    @Override
    public void bindItem(Object entry, BaseCardView vh) {
        this.bindEntry((ProgramReminder)entry, (PlaylistCard) vh);
    }

    public void bindEntry(ProgramReminder entry, PlaylistCard vh) {
        vh.bindPlaylist(entry, selected);
    }

    public void setSelected(HashSet selected) {
        this.selected = selected;
    }
}
