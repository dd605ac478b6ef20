/*
 * Presenter that shows Channel items as WizardCard views: createViewHolder builds the card from
 * the presenter context, and bindItem casts both arguments and forwards to bindProgram, which
 * passes the channel to the card.
 */
package app.menu;

import android.content.Context;

import app.model.Channel;
import app.tv.cards.WizardCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

public class ProgramBinder extends BasePresenter {


    public void bindProgram(Channel item, WizardCard vh) {
        vh.bind(item);
    }

    public ProgramBinder(Context context, ItemLongClickListener itemLongClickListener) {
        super(context, itemLongClickListener);
    }

    @Override
    public WizardCard createViewHolder() {
        return new WizardCard(getContext());
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindProgram((Channel) item, (WizardCard) vh);
    }
}
