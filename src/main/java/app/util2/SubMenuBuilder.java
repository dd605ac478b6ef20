/*
 * Rebuilds a menu item's submenu from an integer array resource, one entry per value with the
 * value as title, id and order, and marks the entry equal to checkedValue as the single checked
 * choice.
 */
package app.util2;

import android.view.MenuItem;
import android.view.SubMenu;

import com.calrinor.iptv.BaseApplication;

public abstract class SubMenuBuilder {

    public static SubMenu populateNumericSubMenu(int dataResId, MenuItem item,
                                                 int groupId, int checkedValue) {
        // Precondition: the item must already have a submenu. Otherwise getSubMenu returns null
        // and this line throws.
        SubMenu result = item.getSubMenu();
        result.clear();
        result.setHeaderTitle(item.getTitle());
        int[] rates = BaseApplication.getIntArrayRes(dataResId);
        for (int value : rates) {
            // The item id is the value itself, so a selection handler can read the chosen number
            // from getItemId. Duplicate values give duplicate ids.
            MenuItem newItem = result.add(groupId, value, value, String.valueOf(value));
            if (value == checkedValue) {
                newItem.setChecked(true);
            }
        }
        // Exclusive checkable makes the group behave like radio buttons. It applies to items
        // already in the group, hence after the loop.
        result.setGroupCheckable(groupId, true, true);
        return result;
    }
}
