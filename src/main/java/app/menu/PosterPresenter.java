/*
 * Creates FolderCard views and binds each FolderItem with the ColumnMode fixed at construction, so
 * every card from one presenter gets the same mode.
 */
package app.menu;

import android.content.Context;

import app.display.ColumnMode;
import app.model.FolderItem;
import app.tv.cards.FolderCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

public class PosterPresenter extends BasePresenter
{
    /**
     * Has no setter; it changes only by writing the public field, and the new value applies to
     * later binds.
     */
    public ColumnMode posterStyle = null;

    public PosterPresenter(Context context, ColumnMode type, ItemLongClickListener itemLongClickListener)
    {
        super(context, itemLongClickListener);
        this.posterStyle = type;
    }

    @Override
    public FolderCard createViewHolder() {
        return new FolderCard(getContext());
    }

    @Override
    public void bindItem(Object entry, BaseCardView vh) {
        this.bindEntry((FolderItem)entry, (FolderCard) vh);
    }

    public void bindEntry(FolderItem entry, FolderCard vh) {
        vh.bindFolder(entry, posterStyle);
    }
}
