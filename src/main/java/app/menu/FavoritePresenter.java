/*
 * Creates EpgCard views and binds each ReminderProgram entry together with the favorites set
 * supplied through setFavorites.
 */
package app.menu;

import android.content.Context;

import app.model.ReminderProgram;
import app.tv.cards.EpgCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

import java.util.HashSet;

public class FavoritePresenter extends  BasePresenter
{
    /**
     * Null until setFavorites runs; cards bound before then receive null, and a later call affects
     * only cards bound afterwards.
     */
    public HashSet favorites = null;

    public FavoritePresenter(Context context, ItemLongClickListener itemLongClickListener)
    {
        super(context, itemLongClickListener);
    }

    @Override
    public EpgCard createViewHolder() {
        return new EpgCard(getContext());
    }

    @Override
    public void bindItem(Object entry, BaseCardView vh) {
        this.bindEntry((ReminderProgram)entry, (EpgCard) vh);
    }

    public void bindEntry(ReminderProgram entry, EpgCard vh) {
        vh.bindProgram(entry, favorites);
    }

    public void setFavorites(HashSet favorites) {
        this.favorites = favorites;
    }
}
