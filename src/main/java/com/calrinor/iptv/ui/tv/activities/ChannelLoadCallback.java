/*
 * Waits on the parental-control check and then opens the channel grid for the record its owning
 * task loaded.
 */
package com.calrinor.iptv.ui.tv.activities;

import app.callback2.Notifier;

public class ChannelLoadCallback implements Notifier {
    public final ChannelLoadTask owner;

    public ChannelLoadCallback(ChannelLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onNotify() {
        ActivityTvFragments.launchChannelGrid(owner.fragment, owner.item.getId());
    }
}
