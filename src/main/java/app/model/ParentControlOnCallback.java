/*
 * Serves as the notifier passed to ParentControl.verifyIfNeeded by the parental-control-on item;
 * when notified, it adds keys for the channel title and passes on the menu callback.
 */
package app.model;

import app.callback2.Notifier;
import app.callback2.SimpleCallback;

import parentcontrol.ParentControl;

public class ParentControlOnCallback implements Notifier {
    public final MenuItemClickListener listener;
    public final SimpleCallback callback;

    public ParentControlOnCallback(MenuItemClickListener listener, SimpleCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onNotify() {
        ParentControl.addKeys(this.callback, this.listener.channel.channelInfo.title);
    }
}
