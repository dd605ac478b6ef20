/*
 * Presenter for ProgramListItem rows drawn as PlaylistChannelCard3 views; the EpgService callback,
 * the excluded-item set and the header and footer flags are mutable fields, set through the
 * setters and passed into every card bind, so a setter only affects cards bound after it is
 * called.
 */
package app.menu;

import android.content.Context;

import app.epg.EpgService;
import app.model.ProgramListItem;
import app.tv.cards.PlaylistChannelCard3;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

import java.util.HashSet;

public class CardBinder extends BasePresenter {


    public EpgService callback = null;
    public boolean showHeader = false;
    public boolean showFooter = false;

    /**
     * Raw set handed to each card as is; it stays null until setExcludedItems is called.
     */
    public HashSet excludedItems;


    public void bindItem(ProgramListItem item, PlaylistChannelCard3 vh) {
        vh.bind(item, callback, excludedItems, showHeader, showFooter);
    }

    public CardBinder(Context context, ItemLongClickListener itemLongClickListener) {
        super(context, itemLongClickListener);
    }

    public void setCallback(EpgService o_) {
        this.callback = o_;
    }

    @Override
    public PlaylistChannelCard3 createViewHolder() {
        return new PlaylistChannelCard3(getContext());
    }


    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindItem((ProgramListItem)item,(PlaylistChannelCard3)vh);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setExcludedItems(HashSet excludedItems) {
        this.excludedItems = excludedItems;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
