/*
 * Presenter that shows MenuItem2 entries as ToolCard views; bindItem casts its arguments and
 * passes the menu item to the card through bindSettingsItem.
 */
package app.menu;

import android.content.Context;

import app.settings2.MenuItem2;
import app.tv.cards.ToolCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

public class SettingsItemBinder extends BasePresenter {


    public void bindSettingsItem(MenuItem2 item, ToolCard vh) {
        vh.bind(item);
    }

    public SettingsItemBinder(Context context) {
        super(context);
    }

    @Override
    public ToolCard createViewHolder() {
        return new ToolCard(getContext());
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindSettingsItem((MenuItem2) item, (ToolCard) vh);
    }
}
