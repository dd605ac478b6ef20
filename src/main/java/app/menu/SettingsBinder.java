/*
 * Presenter that shows each SettingsSection as a SettingCard: createViewHolder builds the card
 * from the presenter context, and bindItem casts the enum constant and card and forwards to
 * bindSettings, which calls the card's bindItem.
 */
package app.menu;

import android.content.Context;

import app.settings2.SettingsSection;
import app.tv.cards.SettingCard;
import app.ui.presenters.BasePresenter;
import androidx.leanback.widget.BaseCardView;

public class SettingsBinder extends BasePresenter {
    public SettingsBinder(Context context) {
        super(context);
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindSettings((SettingsSection) item, (SettingCard) vh);
    }


    public void bindSettings(SettingsSection item, SettingCard vh) {
        vh.bindItem(item);
    }

    @Override
    public SettingCard createViewHolder() {
        return new SettingCard(getContext());
    }
}
