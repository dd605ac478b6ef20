/*
 * Presenter that shows AppItem entries as AppCard views: createViewHolder builds an AppCard from
 * the presenter context, and the generic bindItem casts both arguments and forwards to
 * bindBookmark, which hands the item to the card.
 */
package app.menu;

import android.content.Context;

import app.dashboard.model.AppItem;
import app.tv.cards.AppCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

public class BookmarkBinder extends BasePresenter {


    public void bindBookmark(AppItem item, AppCard vh) {
        vh.bind(item);
    }

    public BookmarkBinder(Context context, ItemLongClickListener itemLongClickListener) {
        super(context, itemLongClickListener);
    }


    @Override
    public AppCard createViewHolder() {
        return new AppCard(getContext());
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindBookmark((AppItem) item, (AppCard) vh);
    }
}
