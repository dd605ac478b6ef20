/*
 * Holds the display settings for PlaylistChannelCard2 cards and passes all of them to bindChannel
 * each time a channel is bound. Callers set the fields through the setters or their aliases before
 * the grid binds. A change reaches only cards bound after it, because bound cards keep the values
 * they were given. Subclasses swap in other card classes but keep this binding.
 */
package app.menu;

import android.content.Context;

import app.epg.EpgService;
import app.model.PlaylistChannel;
import app.tv.cards.PlaylistChannelCard2;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

import java.util.ArrayList;
import java.util.HashSet;

public class DetailPresenter extends BasePresenter
{
    public EpgService itemStyle = null;
    public boolean expanded = false;
    public boolean selectable = false;
    /**
     * Starts null until setSelectedSet or setSelectedChannels runs, and is passed to the card as
     * is.
     */
    public HashSet selectedSet;
    public ArrayList items = null;

    public DetailPresenter(Context context, ItemLongClickListener itemLongClickListener)
    {
        super(context, itemLongClickListener);
    }

    @Override
    public PlaylistChannelCard2 createViewHolder() {
        return new PlaylistChannelCard2(getContext());
    }

    @Override
    public void bindItem(Object entry, BaseCardView vh) {
        // Entries must be PlaylistChannel and views PlaylistChannelCard2 or a subclass, otherwise
        // the casts throw.
        this.bindEntry((PlaylistChannel)entry, (PlaylistChannelCard2) vh);
    }

     public void bindEntry(PlaylistChannel entry, PlaylistChannelCard2 vh) {
        vh.bindChannel(entry, itemStyle, selectedSet, expanded, selectable, items);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setItemStyle(EpgService itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedSet(HashSet selectedSet) {
        this.selectedSet = selectedSet;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * Names the channel grid uses for the setters above.
     */
    public void setSortSettings(EpgService itemStyle) {
        setItemStyle(itemStyle);
    }

    public void setSelectedChannels(HashSet selectedSet) {
        setSelectedSet(selectedSet);
    }

    public void setBatchUpdater(ArrayList items) {
        setItems(items);
    }
}
