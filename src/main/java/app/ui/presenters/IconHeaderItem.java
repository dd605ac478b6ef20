/*
 * Header item that also stores two int resource ids, iconResId and labelResId, next to its id and
 * label.
 */
package app.ui.presenters;

import androidx.leanback.widget.HeaderItem;

public class IconHeaderItem extends HeaderItem {
    public int iconResId;
    public int labelResId;


    public IconHeaderItem(int iconResId, long id, String label, int actualLabelId) {
        super(id, label);
        this.iconResId = iconResId;
        this.labelResId = actualLabelId;
    }

    public int getIconResId() {
        return labelResId;
    }
}
