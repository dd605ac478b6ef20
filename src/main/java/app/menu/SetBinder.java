/*
 * Presenter that shows Favorite items as EpgCard views and hands each card the same shared set
 * along with its item.
 */
package app.menu;

import android.content.Context;

import app.model.Favorite;
import app.tv.cards.EpgCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

import java.util.HashSet;

public class SetBinder extends BasePresenter {

    /**
     * Stored by reference, so changes the owner makes to the set show on cards as they are next
     * bound.
     */
    public HashSet items;

    public SetBinder(Context context, HashSet items) {
        super(context);
        this.items = items;

    }


    public void bindSet(Favorite item, EpgCard vh) {
        vh.bindChannel(item, items);
    }


    @Override
    public EpgCard createViewHolder() {
        return new EpgCard(getContext());
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindSet((Favorite) item, (EpgCard) vh);
    }
}
