/*
 * Renders one dashboard tile. The constructor inflates the layout and caches its views. bind then
 * fills the icon, title and description according to the item's section type, and applies the
 * caller's colors last. The parent-control and sync sections take their text from global state
 * rather than from the item, so the card only reflects changes there after it is bound again.
 */
package app.tv.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.defaults.DashboardSection;
import app.sync2.SyncManager;
import app.display.DrawableLoader;
import parentcontrol.ParentControl;

public class DashboardCard extends BaseCard {
    public View container;
    public ImageView icon;
    public TextView title;
    public TextView description;

    public DashboardCard(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_card_dashboard, this);
        container = findViewById(R.id.container);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        icon = findViewById(R.id.icon);
    }

    /**
     * Colors are applied after the switch so that every section gets them; only the title's text
     * color changes, and the description keeps the color from its layout.
     */
    public void bind(app.dashboard.model.DashboardCard item,int bgColor,int txtColor) {
        final Context context = getContext();
        DashboardSection type = item.getType();
        switch (type) {
            case parentcontrol:
                title.setText(type.getUpperTitle(context));
                // There are three states: control not enabled shows the not-in-use string with the
                // ic_ off icon, enabled and protected shows on, and enabled but unprotected shows
                // off.
                if (ParentControl.isEnabled()) {
                    if (ParentControl.isProtected()) {
                        icon.setImageDrawable(DrawableLoader.Images.getDrawable(context,R.drawable.tv_dashboard_parentalcontrol_on));
                        description.setText(R.string.on);
                    }
                    else {
                        icon.setImageDrawable(DrawableLoader.Images.getDrawable(context,R.drawable.tv_dashboard_parentalcontrol_off));
                        description.setText(R.string.off);
                    }
                } else {
                    icon.setImageDrawable(DrawableLoader.Images.getDrawable(context,R.drawable.ic_dashboard_parentalcontrol_off));
                    description.setText(R.string.not_use);
                }
                break;
            case sync:
                icon.setImageDrawable(type.getIcon(context));
                // For sync, the title is the live status summary instead of the section title, and
                // the description is the last-sync text.
                title.setText(SyncManager.getStatusSummary(context));
                description.setText(SyncManager.getLastSyncText(context));
                break;
            default:
                icon.setImageDrawable(type.getIcon(context));
                title.setText(item.getTitle(getContext()));
                description.setText(type.getLabel(context));
                break;
        }
        container.setBackgroundColor(bgColor);
        title.setTextColor(txtColor);
    }

}
