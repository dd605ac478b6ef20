/*
 * Presenter for dashboard cards that picks each card's background and text color by its section:
 * the constructor loads two color arrays from the current theme, and binding indexes both with the
 * section's ordinal.
 */
package app.menu;

import android.content.Context;

import app.common.ThemeUtils;
import app.dashboard.model.DashboardCard;
import app.defaults.DashboardSection;
import app.ui.presenters.BasePresenter;
import com.iptvsharp.app.R;
import androidx.leanback.widget.BaseCardView;

public class ColorCardBinder extends BasePresenter {


    /**
     * Resolved from theme attributes once per presenter; each array needs an entry for every
     * DashboardSection constant, or binding a section whose ordinal is past the array's end throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] cardColors;
    public int[] textColors;

    public void bindDashboard(DashboardCard item, app.tv.cards.DashboardCard vh) {

        DashboardSection type = item.getType();
        vh.bind(item, cardColors[type.ordinal()], textColors[type.ordinal()]);

    }

    public ColorCardBinder(Context context) {
        super(context);
        cardColors = context.getResources().getIntArray(ThemeUtils.resolveAttrResourceId(context, R.attr.arrayDashboardCardColors));
        textColors = context.getResources().getIntArray(ThemeUtils.resolveAttrResourceId(context, R.attr.arrayDashboardTextColors));
    }

    @Override
    public app.tv.cards.DashboardCard createViewHolder() {
        return new app.tv.cards.DashboardCard(getContext());
    }

    @Override
    public void bindItem(Object item, BaseCardView vh) {
        bindDashboard((DashboardCard) item, (app.tv.cards.DashboardCard) vh);
    }
}
