/*
 * Presenter that renders FolderItem entries as PlaylistGroupCard views, passing every card the
 * ColumnMode given at construction along with its item.
 */
package app.menu;

import android.content.Context;

import app.display.ColumnMode;
import app.settings2.FolderItem;
import app.tv.cards.PlaylistGroupCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

public class ChannelBinder extends BasePresenter {
    /**
     * Public and mutable, so a new value reaches only cards bound after the change.
     */
    public ColumnMode source;

    public ChannelBinder(Context context, ColumnMode source, ItemLongClickListener itemLongClickListener) {
        super(context, itemLongClickListener);
        this.source = source;
    }

    public void bindChannel(FolderItem item, PlaylistGroupCard vh) {
        vh.bind(item, source);
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        this.bindChannel((FolderItem) item, (PlaylistGroupCard) vh);
    }

    @Override
    public PlaylistGroupCard createViewHolder() {
        return new PlaylistGroupCard(getContext());
    }
}
