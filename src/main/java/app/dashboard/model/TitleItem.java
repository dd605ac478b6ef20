/*
 * A DUMMY-kind item that carries only a line of heading text.
 */
package app.dashboard.model;

import java.io.Serializable;

public class TitleItem extends ItemBase implements Serializable {
    public String text;
    public TitleItem(String text) {
        super(ItemKind.DUMMY);
        this.text = text;
    }
}
