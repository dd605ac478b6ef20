/*
 * Base for dashboard list items, each recording the fixed ItemKind given at construction.
 */
package app.dashboard.model;

import java.io.Serializable;

public abstract class ItemBase implements Serializable {
    public ItemKind kind;

    public enum ItemKind {
        DUMMY, DASHBOARD, APP;

        /**
         * Builds a new array on each call, listing the three kinds in declaration order.
         */
        public static ItemKind[] allKinds() {
            return new ItemKind[]{
                    DUMMY,
                    DASHBOARD,
                    APP
            };
        }
    }

    public ItemBase(ItemKind kind) {
        this.kind = kind;
    }
}
