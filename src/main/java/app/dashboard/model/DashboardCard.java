/*
 * Represents one dashboard section as a DASHBOARD-kind item that may carry a data object. getTitle
 * and getCount switch on the section and read from the data only when it is the class that section
 * expects. Otherwise they fall back to the section's getUpperTitle text and 0. toDescriptor packs
 * the display name and count into a StreamItem. showContextMenu pops up the card's option menu and
 * passes the chosen item id to a listener supplied by the caller.
 */
package app.dashboard.model;

import app.defaults.DashboardSection;

import app.model.ProgramListItem;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.model.ProgramReminderRecord;
import app.model.ReminderProgram;
import app.model.StreamItem;

import app.util2.StringUtils;

import androidx.appcompat.widget.PopupMenu;

import app.menu.MenuUtils;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.Fragment;

import com.iptvsharp.app.R;

public class DashboardCard extends ItemBase {
    public DashboardSection type;
    public Object data;

    public DashboardCard(DashboardSection type) {
        this(type, null);
    }

    public DashboardCard(DashboardSection type, Object data) {
        super(ItemKind.DASHBOARD);
        this.type = type;
        this.data = data;
    }

    /**
     * Example: a channel card whose data is a ProgramListItem returns its channelInfo.title. A
     * channel card with null data, or with data of another class, breaks out of the switch and
     * returns the section's own title.
     */
    public String getTitle(Context context) {
        switch (type) {
            case playlist:
                if (data != null && data instanceof ProgramReminder)
                    return ((ProgramReminder) data).programId;
                break;
            case epg:
                if (data != null && data instanceof ProgramRecord)
                    return ((ProgramRecord) data).url;
                break;
            case channel:
                if (data != null && data instanceof ProgramListItem)
                    return ((ProgramListItem) data).channelInfo.title;
                break;
            default:
                break;
        }

        return getType().getUpperTitle(context);
    }

    public String getDisplayTitle(Context context) {
        return StringUtils.capitalize(getTitle(context));
    }

    public Object getData() {
        return data;
    }

    public DashboardSection getType() {
        return type;
    }
    public interface OnActionListener {
        boolean onAction(DashboardCard card, int actionId);
    }

    /**
     * The menu is shown through MenuPopupHelper with icons forced on, not through PopupMenu.show.
     * The helper displays the same MenuBuilder, so clicks still reach the listener set on the
     * PopupMenu.
     */
    public void showContextMenu(View card, Fragment cardFragment, OnActionListener listener) {
        Context context = card.getContext();
        PopupMenu popupMenu = new PopupMenu(context, card);
        popupMenu.inflate(R.menu.option_touch_dashboardcard);
        Menu menu = popupMenu.getMenu();
        MenuUtils.setIconsVisible(menu, true);
        // Kept in a local so that the anonymous listener passes this card, not itself.
        DashboardCard item = this;
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The listener's boolean result is ignored, and false is always returned.
                listener.onAction(item, menuItem.getItemId());
                return false;
            }
        });
        MenuUtils.setIconsVisible(menu, true);
        MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popupMenu.getMenu(), card);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    /**
     * Only name2 and timestamp2 are filled: the section's display name and getCount, which is 0
     * when no matching data is attached.
     */
    public StreamItem toDescriptor() {
        StreamItem descriptor = new StreamItem();
        descriptor.name2 = type.getDisplayName();
        descriptor.timestamp2 = getCount();
        return descriptor;
    }

    /**
     * Uses the same pairing of section and class as getTitle. For example, an epg card holding a
     * ProgramRecord yields that record's getId(). Null data, or data of a mismatched class, yields
     * 0.
     */
    public long getCount() {
        switch (type) {
            case playlist:
                if (data != null && data instanceof ProgramReminder)
                    return ((ProgramReminder) data).getId();
                break;
            case epg:
                if (data != null && data instanceof ProgramRecord)
                    return ((ProgramRecord) data).getId();
                break;
            case channel:
                if (data != null && data instanceof ProgramListItem)
                    return ((ProgramListItem) data).getId();
                break;
            default:
                break;
        }
        return 0;
    }
}
