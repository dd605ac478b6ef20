/*
 * Presenter that shows Link items as WizardLinkCard views built from the presenter context; the
 * generic bindItem casts its arguments and forwards to bindPlaylist, which gives the link to the
 * card, and any other item or card type fails with ClassCastException.
 */
package app.menu;

import android.content.Context;

import app.model.Link;
import app.tv.cards.WizardLinkCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

public class PlaylistBinder extends BasePresenter {

    public PlaylistBinder(Context context) {
        super(context);
    }

    public void bindPlaylist(Link item, WizardLinkCard vh) {
        vh.bind(item);
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindPlaylist((Link) item, (WizardLinkCard) vh);
    }

    @Override
    public WizardLinkCard createViewHolder() {
        return new WizardLinkCard(getContext());
    }


}
