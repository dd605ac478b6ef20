/*
 * Holds the parts of an icon tile as a DUMMY-kind item: icon, background, label, description, an
 * optional key, a badge count and an arbitrary payload.
 */
package app.dashboard.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class IconItem extends ItemBase implements Serializable {
    public Drawable icon;
    public Drawable background;
    public String label;
    public String description;
    public Object payload;
    public String key;
    public Integer badgeCount;

    /**
     * Tagged DUMMY, the same kind TitleItem uses, so kind alone does not tell icon tiles from
     * title rows.
     */
    public IconItem(Drawable icon, Drawable background, String label, String description, String key, Object payload, Integer badgeCount) {
        super(ItemKind.DUMMY);
        this.icon = icon;
        this.background = background;
        this.label = label;
        this.description = description;
        this.payload = payload;
        this.key = key;
        this.badgeCount = badgeCount;
    }

    /**
     * Shorter form that passes null for key and badgeCount.
     */
    public IconItem(Drawable icon, Drawable background, String label, String description, Object payload) {
        this(icon, background, label, description, null, payload, null);
    }
}
