/*
 * Turns a menu choice into a SimpleCallback: when fired, it passes the listener's channel and the
 * stored menu item id to the listener's action listener.
 */
package app.model;

import app.callback2.SimpleCallback;

public class MenuActionCallback implements SimpleCallback {
    public final MenuItemClickListener listener;
    public final int itemId;

    public MenuActionCallback(MenuItemClickListener listener, int itemId) {
        this.listener = listener;
        this.itemId = itemId;
    }

    @Override
    public void onEvent() {
        this.listener.actionListener.onAction(this.listener.channel, this.itemId);
    }
}
