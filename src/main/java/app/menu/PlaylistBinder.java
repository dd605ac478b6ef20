package app.menu;

import android.content.Context;

import app.model.Link;
import app.tv.cards.WizardLinkCard;
import app.ui.presenters.BasePresenter;
import app.ui.holders.ViewHolder;

public class PlaylistBinder extends BasePresenter {

    public PlaylistBinder(Context context) {
        super(context);
    }

    public void bindPlaylist(Link item, WizardLinkCard vh) {
        vh.bind(item);
    }

    /**
     * Expects Link items and WizardLinkCard holders; any other pairing throws ClassCastException
     * at bind time.
     */
    @Override
    public void bindItem(Object item, ViewHolder vh) {
        bindPlaylist((Link) item, (WizardLinkCard) vh);
    }

    @Override
    public WizardLinkCard createViewHolder() {
        return new WizardLinkCard(getContext());
    }


}
