/*
 * Dialog callback for PlaylistCheckTask: confirming inserts the playlist with the task's context
 * and notifier, and ticking the checkbox turns the ask-local setting off so later silent checks
 * skip the probe.
 */
package app.backup;

import app.common.AppSettings;
import app.util2.DialogUtils;

public class PlaylistConfirmListener implements DialogUtils.ConfirmCheckCallback {

    public final PlaylistCheckTask owner;

    public PlaylistConfirmListener(PlaylistCheckTask pOwner) {
        owner = pOwner;
    }

    @Override
    public void onCancel() {}

    @Override
    public void onConfirm() {
        LocalPlaylistHelper.insertLocalPlaylist(owner.context, owner.notifier);
    }

    @Override
    public void onCheckResult(boolean isChecked) {
        if (isChecked) {
            AppSettings.setAskLocalPlaylist(false);
        }
    }

}
