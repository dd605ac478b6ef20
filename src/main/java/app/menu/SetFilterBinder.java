/*
 * Presenter that shows Schedule items as PlaylistCard views through the card's bindAlternate
 * method, passing a set shared by every card it binds.
 */
package app.menu;

import android.content.Context;

import app.model.Schedule;
import app.tv.cards.PlaylistCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

import java.util.HashSet;

public class SetFilterBinder extends BasePresenter {

    /**
     * Held by reference rather than copied; the caller keeps ownership, and its edits appear when
     * cards are rebound.
     */
    public HashSet items;

    public SetFilterBinder(Context context, HashSet items) {
        super(context);
        this.items = items;

    }


    public void bindSetFilter(Schedule item, PlaylistCard vh) {
        vh.bindAlternate(item, items);

    }


    @Override
    public PlaylistCard createViewHolder() {
        return new PlaylistCard(getContext());
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindSetFilter((Schedule) item, (PlaylistCard) vh);
    }
}
