/*
 * Handles popup-menu clicks for a playlist channel. Most items change a field on owner and save it
 * with saveAndCallback. A MenuActionCallback created for the click is passed along, so the action
 * listener learns the channel and item id once the save completes. Some items call the action
 * listener directly or open an activity. Items that need a dialog or parental-control verification
 * hand the change to helper callbacks that keep this listener. Every path returns false.
 */
package app.model;

import androidx.appcompat.widget.PopupMenu;

import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchSelectFile;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchChoiceEpgChannel;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchEpgPrograms;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchSearchPlaylistChannel;
import com.calrinor.iptv.utils.ToastExtended;

import app.cast.BaseCastActivity;
import app.dialog.BookmarkFolderDialog;
import app.epg.ChannelNameIndex;
import app.epg.EpgService;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.util2.DialogUtils;
import app.util2.StringUtils;

import parentcontrol.ParentControl;

public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * owner is the channel whose fields the menu changes and saves. channel is the one passed to
     * the action listener and to started activities.
     */
    public final PlaylistChannel owner;
    public final PlaylistChannel.MenuActionListener actionListener;
    public final PlaylistChannel channel;
    public final FragmentActivity activity;
    public final Fragment fragment;
    public final EpgService epgService;
    public final ChannelNameIndex channelNameIndex;

    /**
     * The first parameter becomes owner and the third becomes channel, despite their names.
     */
    public MenuItemClickListener(PlaylistChannel channel, PlaylistChannel.MenuActionListener actionListener, PlaylistChannel that, FragmentActivity activity, Fragment fragment, EpgService epgService, ChannelNameIndex channelNameIndex) {
        this.owner = channel;
        this.actionListener = actionListener;
        this.channel = that;
        this.activity = activity;
        this.fragment = fragment;
        this.epgService = epgService;
        this.channelNameIndex = channelNameIndex;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int itemId = item.getItemId();
        // One callback is made per click and shared by every branch that saves, including the
        // helper callbacks, so each path reports the same item id.
        MenuActionCallback setChannelRunnable = new MenuActionCallback(this, itemId);

        switch (item.getItemId()) {
            case R.id.clear_name:
                // With customName null, the edit-name prompt falls back to channelInfo.title
                // through firstNonEmpty.
                this.owner.customName = null;
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.clear_icon:
                this.owner.customIcon = "";
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.edit_name:
                // The field is prefilled with the custom name, or the title when that is empty.
                // Empty input only shows an error toast and saves nothing, and cancel does
                // nothing.
                DialogUtils.showInputDialogByIdsDefault(this.activity, Integer.valueOf(R.string.option_editchannelname), Integer.valueOf(R.string.playlistchannel_editchannelname_description), Integer.valueOf(R.string.playlistchannel_channelname), Integer.valueOf(R.string.save), Integer.valueOf(R.string.cancel), StringUtils.firstNonEmpty(this.owner.customName, this.owner.channelInfo.title), new DialogUtils.InputCallback() {
                    public void onTextEntered(String input) {
                        if (!TextUtils.isEmpty(input)) {
                            MenuItemClickListener.this.owner.customName = input;
                            MenuItemClickListener.this.owner.saveAndCallback(setChannelRunnable);
                            return;
                        }
                        ToastExtended.showError(MenuItemClickListener.this.activity, R.string.toast_empty_name);
                    }

                    public void onCancel() {
                    }
                });
                break;
            case R.id.find_channel:
                ActivityTouchSearchPlaylistChannel.start(this.activity, this.channel.getNameOrTitle());
                break;
            case R.id.play:
                this.actionListener.onAction(this.channel, itemId);
                break;
            case R.id.play_cast:
                // Casts only when the fragment's host is a BaseCastActivity; otherwise neither the
                // cast nor the listener call happens.
                if (this.fragment.getActivity() instanceof BaseCastActivity) {
                    this.owner.castToDevice((BaseCastActivity) this.fragment.getActivity(), this.channelNameIndex);
                    this.actionListener.onAction(this.channel, itemId);
                    break;
                }
                break;
            case R.id.globalbookmarks_add:
                // The folder dialog opens at 0, and the chosen id is stored and saved later by
                // BookmarkIdCallback.
                new BookmarkFolderDialog(this.activity, new BookmarkIdCallback(this, setChannelRunnable)).showFolderDialog(0);
                break;
            case R.id.globalbookmarks_remove:
                // Removal stores -1 in place of a folder id.
                this.owner.globalBookmarkId = -1;
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.hide_channel:
                this.owner.hidden = true;
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.show_channel:
                this.owner.hidden = false;
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.localbookmarks_add:
                this.owner.localBookmark = true;
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.localbookmarks_remove:
                this.owner.localBookmark = false;
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.parentcontrol_on:
                // verifyIfNeeded gets the current protection state and a callback that adds keys
                // for the channel title; the off item below uses the matching remove callback.
                ParentControl.verifyIfNeeded(this.activity, ParentControl.isProtected(), new ParentControlOnCallback(this, setChannelRunnable));
                break;
            case R.id.parentcontrol_off:
                ParentControl.verifyIfNeeded(this.activity, ParentControl.isProtected(), new ParentControlOffCallback(this, setChannelRunnable));
                break;
            case R.id.dashboard_add:
                this.owner.onDashboard = true;
                this.owner.saveAndCallback(setChannelRunnable);
                // The dashboard refresh is posted once saveAndCallback returns, for both add and
                // remove.
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
                break;
            case R.id.dashboard_remove:
                this.owner.onDashboard = false;
                this.owner.saveAndCallback(setChannelRunnable);
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
                break;
            case R.id.epgprogram:
                // Programs open only when the EPG service exists and holds a mapping for owner's
                // channelKey; otherwise the click does nothing.
                if (this.epgService != null) {
                    Long selectedId = this.epgService.findChannelMapping(this.owner.channelKey);
                    if (selectedId != null) {
                        ActivityTouchEpgPrograms.start(this.activity, selectedId, this.channel);
                        this.actionListener.onAction(this.channel, itemId);
                        break;
                    }
                }
                break;
            case R.id.link_idepgchannel:
                this.actionListener.onAction(this.channel, itemId);
                // Request code 11000 marks the EPG-channel pick when its result comes back to the
                // fragment; the listener is told before the launch.
                ActivityTouchChoiceEpgChannel.launch(this.fragment, this.activity.getString(R.string.option_linkepg_add), 11000);
                break;
            case R.id.unlink_idepgchannel:
                // Unlinking resets the id to -1 and the name to empty, and restarts the EPG
                // service, if there is one, before saving.
                this.owner.epgChannelId = -1;
                this.owner.epgChannelName = "";
                if (this.epgService != null) {
                    this.epgService.restart();
                }
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.play_through:
                // The option is set to "ask" only while onAction runs and then restored. For
                // example, an option of "internal" is seen as "ask" by the listener and reads
                // "internal" again afterwards.
                String oldPlayerOption = new String(this.channel.playerOption.value);
                this.channel.playerOption.value = "ask";
                this.actionListener.onAction(this.channel, itemId);
                this.channel.playerOption.value = oldPlayerOption;
                break;
            case R.id.select_icon:
                this.actionListener.onAction(this.channel, itemId);
                // Request code 11001 marks the icon file pick, limited to png, jpg and jpeg. The
                // custom icon is cleared and saved right after the launch, before any file is
                // picked.
                ActivityTouchSelectFile.startForResultFromFragment(this.fragment, 11001, this.activity.getString(R.string.option_icon_select), "png,jpg,jpeg");
                this.owner.customIcon = "";
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.reset_userdata:
                this.owner.resetUserData();
                this.owner.saveAndCallback(setChannelRunnable);
                break;
            case R.id.show_url:
                this.owner.showUrlDialog(this.activity);
                break;
        }
        // Returning false reports the click as not consumed, even for the items handled above.
        return false;
    }
}
