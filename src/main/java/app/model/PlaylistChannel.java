/*
 * Models one playlist channel, with the user's own settings on top of the playlist data. getId,
 * getHashParts and isSyncable feed the sync layer, while resetUserData and copyFrom clear user
 * state or move it between copies of the same channel. Playback goes from showOptionsMenu or
 * playWithPermission through ParentControl to openWithPlayer. That starts an internal player, the
 * system handler or an external app, or shows a chooser that loops back through
 * playWithPermission. Changes are saved with channelDao().insertChannel on a background task,
 * either with no signal (saveAsync) or with a callback after the save (saveAndCallback).
 */
package app.model;

import app.menu.MenuUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.player.ActivityExoPlayer;
import com.calrinor.iptv.player.ActivityMediaPlayer;
import com.calrinor.iptv.player.ActivityVlcPlayer;

import java.io.Serializable;
import java.util.ArrayList;

import androidx.leanback.widget.ObjectAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.cast.BaseCastActivity;
import app.callback2.Notifier;
import app.callback2.SimpleCallback;
import app.callback2.ValueCallback;
import app.catchup.CatchupMode;
import app.catchup.CatchupSettings;
import app.catchup.CatchupUrlBuilder;
import app.common.AppSettings;
import app.database.DatabaseManager;
import app.defaults.ChannelInfo;
import app.defaults.PlayerSetting;
import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.dialog.PlayerSelectDialog;
import app.epg.ChannelNameIndex;
import app.epg.EpgIndexMap;
import app.epg.EpgService;
import app.garverio.HomeChannelHelper;
import app.player2.ScaleMode;
import app.sync.model.SyncEntity;
import app.task.PostTask;
import app.task.SimpleTask;
import app.util2.DialogUtils;
import app.util2.StringUtils;
import app.util2.VideoPlayerUtils;

import parentcontrol.ParentControl;

/**
 * A playlist channel together with the user's per-channel state: custom name and icon, bookmarks,
 * manual EPG link, hidden flag and open history.
 */
public class PlaylistChannel extends StatefulItem implements Serializable {
    /**
     * Receives the channel and the menu item id after a context-menu action. The callers in
     * MenuItemClickListener ignore the returned boolean.
     */
    public interface MenuActionListener {
        boolean onAction(PlaylistChannel channel, int i);
    }

    /**
     * Key of the channel in adapters and EPG indexes. indexOf, isSameChannel, the context menu and
     * the icon lookups match on it, and copyFrom carries it over. It is not part of getId.
     */
    public long channelKey;
    /**
     * First part of getId, so the same title and URL under another databaseId give another id.
     */
    public long databaseId;
    /**
     * Written as tvg-id by toM3uEntry; empty by default, as are tvgName and groupTitle.
     */
    public String tvgId = "";
    public String tvgName = "";
    public String groupTitle = "";

    /**
     * -1 means no manual EPG link; linkEpgChannel sets it together with epgChannelName.
     */
    public long epgChannelId;
    public String epgChannelName;

    /**
     * When not empty, it replaces the title in display names, the cast title, the URL dialog and
     * the M3U name; empty is the unset value.
     */
    public String customName;
    public String customIcon;

    /**
     * The constructor sets it to true; neither resetUserData nor copyFrom changes it.
     */
    public boolean visible;

    public boolean localBookmark;
    /**
     * markOpened updates this together with useCount, and resetOpenTime clears both.
     */
    public long lastOpenedTime;
    public int useCount;
    public int localIndex;

    /**
     * The context menu offers only the show or hide action that changes this flag.
     */
    public boolean hidden;

    /**
     * Order fields use Integer.MAX_VALUE as "not set". The id fields globalBookmarkId and
     * epgChannelId use -1. resetUserData writes these values and isSyncable compares against them.
     */
    public int localOrder;
    /**
     * Unlike the other order fields, the constructor sets this one to -1, and resetUserData leaves
     * it alone.
     */
    public int orderIndex;
    /**
     * Printed before the name by getDisplayNameWithNumber; 0 until set.
     */
    public int channelNumber;
    public int groupOrder;
    public int globalIndex;

    public int epgIndex;
    /**
     * hasEpgLink is true for any count above 0; the constructor sets 0.
     */
    public int epgLinkCount;
    /**
     * -1 means no global bookmark; hasGlobalBookmark and resetGlobalBookmark use that value.
     */
    public long globalBookmarkId;

    /**
     * Holds a ScaleMode name, not a player; empty means the global aspect setting applies.
     */
    public String playerType;
    /**
     * Drives the dashboard add and remove menu items; isOnDashboard reads the catchup settings
     * instead.
     */
    public boolean onDashboard;

    /**
     * The user's catch-up state for this channel (column user_catchupstate); 0 when not set.
     */
    public int catchupState;

    /**
     * These four objects are created by the constructor, and many methods use them without a null
     * check.
     */
    public ChannelInfo channelInfo;
    public CatchupSettings catchup;
    public PlayerSetting playerOption;
    public StreamSource stream;

    /**
     * The nested objects are created before resetUserData so that no getter sees null. orderIndex
     * is set afterwards because resetUserData does not touch it.
     */
    public PlaylistChannel() {
        this.channelInfo = new ChannelInfo();
        this.catchup = new CatchupSettings();
        this.stream = new StreamSource();
        this.playerOption = new PlayerSetting();
        resetUserData();
        this.orderIndex = -1;
        this.visible = true;
        this.channelNumber = 0;
        this.playerType = "";
        this.epgLinkCount = 0;
    }

    /**
     * Linear scan that returns the first position holding a PlaylistChannel with this key. Other item
     * types are skipped. Returns -1 for a null adapter or when nothing matches.
     */
    public static int indexOf(ObjectAdapter objectadapter, long key) {
        // Starts at -1, so a null adapter or a full scan with no match returns -1.
        int index = -1;
        if (objectadapter != null) {
            for (int i = 0; i < objectadapter.size(); i++) {
                if ((objectadapter.get(i) instanceof PlaylistChannel) && ((PlaylistChannel) objectadapter.get(i)).channelKey == key) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Returns null when decoding throws, so callers must check the result.
     */
    public static PlaylistChannel fromJson(JsonElement json) {
        PlaylistChannel result = null;
        try {
            // Gson fills fields by name; fields missing from the JSON keep what the no-arg
            // constructor set.
            result = new Gson().fromJson(json, PlaylistChannel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hash of databaseId, title and stream URL. A custom name does not change the id, but the same
     * title and URL under another databaseId gives a different id.
     */
    @Override
    public long getId() {
        // Changing the title or the stream URL gives a new id, so rows saved under the old id no
        // longer match this channel.
        return SyncEntity.nameHash(StringUtils.joinParts(new String[]{String.valueOf(this.databaseId), this.channelInfo.title, this.stream.url}));
    }

    /**
     * Lists only user-set state; playlist data such as title, URL and logo is left out. Keep this
     * in step with isSyncable and copyFrom when adding a user field.
     */
    @Override
    public Object[] getHashParts() {
        return new Object[]{this.customName, this.customIcon, Boolean.valueOf(this.hidden), Boolean.valueOf(this.localBookmark), Long.valueOf(this.globalBookmarkId), Integer.valueOf(this.localIndex), Integer.valueOf(this.globalIndex), Long.valueOf(this.lastOpenedTime), Integer.valueOf(this.useCount), Integer.valueOf(this.epgIndex), Long.valueOf(this.epgChannelId), this.epgChannelName, Boolean.valueOf(this.onDashboard), Integer.valueOf(this.orderIndex), this.playerType};
    }

    /**
     * True once any of these fields differs from the value resetUserData gives it. A channel left
     * at its defaults reports false.
     */
    @Override
    public boolean isSyncable() {
        // A channel whose only change is being opened counts as syncable, because lastOpenedTime
        // rises above 0.
        return !TextUtils.isEmpty(this.customName) || !TextUtils.isEmpty(this.customIcon) || this.hidden || this.localBookmark || isSet(this.globalBookmarkId) || this.epgIndex != Integer.MAX_VALUE || this.epgIndex != Integer.MAX_VALUE || this.globalIndex != Integer.MAX_VALUE || isSet(this.epgChannelId) || !TextUtils.isEmpty(this.epgChannelName) || this.onDashboard || this.lastOpenedTime > 0 || !TextUtils.isEmpty(this.playerType);
    }

    public String buildCatchupUrl(ProgramEvent program, long bufferSeconds) {
        // Uses the settings returned by ensureFallback, with the stream URL as the base.
        return new CatchupUrlBuilder().buildCatchupUrl(this.stream.url, this.catchup.ensureFallback(), program, bufferSeconds);
    }

    public final String formatAttribute(String key, String value) {
        // Builds one attribute through StringUtils.attribute, with a double quote and a space as
        // its delimiters.
        return StringUtils.attribute("\"", " ", key, value);
    }

    /**
     * Counts as an open in history. The subtitle comes from the first entry of the channel's
     * program list, and is left out when the index is null or the list is empty.
     */
    public void castToDevice(BaseCastActivity mainActivity, ChannelNameIndex channelNameIndex) {
        markOpenedNow();
        // Programmes are looked up by channelKey; the cast expects the index to hold ArrayList
        // values.
        ArrayList<ProgramEvent> nowPlayingNext = channelNameIndex != null ? (ArrayList) channelNameIndex.get(this.channelKey) : null;
        MediaMetadata mediaMetadata = new MediaMetadata(1);
        mediaMetadata.putString("com.google.android.gms.cast.metadata.TITLE", getNameOrTitle());
        if (nowPlayingNext != null && nowPlayingNext.size() > 0) {
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, nowPlayingNext.get(0).getTimeRangeTitle());
        }
        // resolveIcon runs twice with the same index, once to test the result and once to use it.
        if (!TextUtils.isEmpty(resolveIcon(channelNameIndex))) {
            mediaMetadata.addImage(new WebImage(Uri.parse(resolveIcon(channelNameIndex))));
        }
        // The stream URL becomes the content id of the cast media, together with the metadata
        // built above.
        mainActivity.setMediaInfo(new MediaInfo.Builder(this.stream.url).setStreamType(1).setMetadata(mediaMetadata).build());
    }

    public boolean isSameChannel(PlaylistChannel other) {
        return other != null && this.channelKey == other.channelKey;
    }

    public void showUrlDialog(Context context) {
        // Confirming copies the stream URL to the clipboard, labelled with the display name;
        // cancelling does nothing.
        DialogUtils.showConfirmDialog(context, getNameOrTitle(), this.stream.url, context.getString(R.string.copyclipboard), context.getString(R.string.close), new DialogUtils.ConfirmCallback() {
            public void onConfirm() {
                StringUtils.copyToClipboard(context, PlaylistChannel.this.getNameOrTitle(), PlaylistChannel.this.stream.url);
            }

            public void onCancel() {
            }
        });
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Icon priority: the custom icon first. Next comes the index icon, but only when the channel
     * has a manual EPG link or no playlist logo. Last is the playlist logo, which may be empty. A
     * null index skips the middle step.
     */
    public String resolveIcon(ChannelNameIndex channelNameIndex) {
        if (!TextUtils.isEmpty(this.customIcon)) {
            return this.customIcon;
        }
        // Example: with a logo set and no manual link, the index is not consulted and the logo is
        // returned; with an empty logo, a non-empty index name wins.
        if ((hasEpgLinkName() || TextUtils.isEmpty(this.channelInfo.logo)) && channelNameIndex != null) {
            String iconUrl = channelNameIndex.getName(this.channelKey);
            if (!TextUtils.isEmpty(iconUrl)) {
                return iconUrl;
            }
        }
        return this.channelInfo.logo;
    }

    public String resolveIconDefault() {
        // Without an index, the result is the custom icon, or else the playlist logo.
        return resolveIcon(null);
    }

    /**
     * Same priority as resolveIcon, but the icon is looked up in an EpgIndexMap.
     */
    public String resolveEpgIcon(EpgIndexMap epgIndexMap) {
        if (!TextUtils.isEmpty(this.customIcon)) {
            return this.customIcon;
        }
        if ((hasEpgLinkName() || TextUtils.isEmpty(this.channelInfo.logo)) && epgIndexMap != null) {
            // The cast expects the map to hold String values.
            String iconUrl = (String) epgIndexMap.get(this.channelKey);
            if (!TextUtils.isEmpty(iconUrl)) {
                return iconUrl;
            }
        }
        return this.channelInfo.logo;
    }

    public String getNameOrTitle() {
        return StringUtils.firstNonEmpty(this.customName, this.channelInfo.title);
    }

    /**
     * Start of the catchup window in epoch ms. It equals now when catchup is disabled.
     */
    public long catchupWindowStart() {
        // Example: with catchup enabled for 3 days, the start is now minus 259,200,000 ms.
        return BaseApplication.getCurrentTime() - catchupDuration();
    }

    /**
     * Catchup days converted to ms; for example, 3 days gives 3 × 86,400,000 = 259,200,000.
     * Returns 0 when catchup is disabled.
     */
    public long catchupDuration() {
        // Uses isOnDashboard, which means catchup is enabled; a disabled channel has no window.
        if (isOnDashboard()) {
            return this.catchup.ensureFallback().days * 86400000L;
        }
        return 0;
    }

    public int hashCodeForId() {
        // 0 stands for a missing info object or an empty title; any other title gives
        // String.hashCode of the title.
        return (this.channelInfo == null || TextUtils.isEmpty(this.channelInfo.title)) ? 0 : this.channelInfo.title.hashCode();
    }

    public String nameUpperCase() {
        // Upper-cases the group title, not the channel name; an empty or null group gives "".
        return TextUtils.isEmpty(this.groupTitle) ? "" : this.groupTitle.toUpperCase();
    }

    /**
     * Title and URL are appended in that order. A missing part is skipped rather than failing.
     */
    public int hashCodeForKey() {
        // Example: title "News" with URL "u1" hashes the text "Newsu1", and with no title only
        // "u1" is hashed. No separator is added, so different splits of the same text give the
        // same hash.
        StringBuilder content = new StringBuilder();
        if (!(this.channelInfo == null || TextUtils.isEmpty(this.channelInfo.title))) {
            content.append(this.channelInfo.title);
        }
        if (!TextUtils.isEmpty(this.stream.url)) {
            content.append(this.stream.url);
        }
        return content.toString().hashCode();
    }

    /**
     * Two lines: an #EXTINF header (duration -1, attributes, then the display name after the
     * comma) and the stream URL, with no trailing newline. The logo written is always the playlist
     * logo, not the custom icon.
     */
    public String toM3uEntry() {
        StringBuilder content = new StringBuilder();
        // A duration of -1 marks an entry with no fixed length in M3U.
        content.append("#EXTINF:-1");
        content.append(formatAttribute("tvg-id", this.tvgId));
        content.append(formatAttribute("tvg-name", this.tvgName));
        content.append(formatAttribute("tvg-logo", this.channelInfo.logo));
        // tvg-rec is written only for modeFlag 0 or 1; any other value omits it.
        if (this.catchup.modeFlag > -1) {
            switch (this.catchup.modeFlag) {
                case 0:
                    content.append(formatAttribute("tvg-rec", "0"));
                    break;
                case 1:
                    content.append(formatAttribute("tvg-rec", "1"));
                    break;
            }
        }
        if (!TextUtils.isEmpty(this.catchup.modeName)) {
            // modeName goes through CatchupMode, so the written value is the enum key rather than
            // the stored text.
            content.append(formatAttribute("catchup-type", CatchupMode.fromString(this.catchup.modeName).getKey()));
        }
        // Zero or negative days write no catchup_days.
        if (this.catchup.days > 0) {
            content.append(formatAttribute("catchup_days", String.valueOf(this.catchup.days)));
        }
        if (!TextUtils.isEmpty(this.catchup.customUrl)) {
            content.append(formatAttribute("catchup_template", this.catchup.customUrl));
        }
        if (!TextUtils.isEmpty(this.groupTitle)) {
            content.append(formatAttribute("group-title", this.groupTitle));
        }
        // The name after the comma is the custom name when set, else the title.
        content.append(",").append(getNameOrTitle()).append("\n");
        content.append(this.stream.url);
        return content.toString();
    }

    public PlayerSetting getPlayerSetting() {
        return this.playerOption;
    }

    public boolean hasEpgLink() {
        // Counts links only; whether a manual link is present is checked by hasEpgLinkName.
        return this.epgLinkCount > 0;
    }

    public String getDisplayName() {
        // Same text as getNameOrTitle, without a number.
        return getDisplayNameWithNumber(false);
    }

    /**
     * Always the app-wide default mode; the channel's own choice is getPlayerSetting.
     */
    public String getPlayerName() {
        return AppSettings.getPlayerModeDefault();
    }

    public String getStreamUrl() {
        return this.stream.url;
    }

    /**
     * A per-channel override is stored as a ScaleMode name; an empty value falls back to the
     * global aspect setting.
     */
    public ScaleMode getPlayerType() {
        if (!TextUtils.isEmpty(this.playerType)) {
            return ScaleMode.fromName(this.playerType);
        }
        return AppSettings.getPlayerAspect();
    }

    /**
     * With includeNumber, the result looks like "12. Name".
     */
    public String getDisplayNameWithNumber(boolean includeNumber) {
        String name = StringUtils.firstNonEmpty(this.customName, this.channelInfo.title);
        if (includeNumber) {
            // Example: channelNumber 12 and title "News" give "12. News"; an unset number gives
            // "0. News".
            name = String.valueOf(this.channelNumber).concat(". ").concat(name);
        }
        return name;
    }

    public boolean hasGlobalBookmark() {
        return this.globalBookmarkId != -1;
    }

    public boolean isInCatchup(ProgramEvent program) {
        // Whether a programme can be caught up is decided by CatchupSettings.canCatchUp alone.
        return this.catchup.canCatchUp(program);
    }

    /**
     * Depends only on catchup being enabled, not on the onDashboard field.
     */
    public boolean isOnDashboard() {
        return this.catchup != null && this.catchup.isCatchupEnabled();
    }

    /**
     * Window is (now − days, now]: a time exactly `days` ago is excluded, now is included, and
     * future times are false.
     */
    public boolean isInCatchupRange(long epochMillis) {
        if (!isOnDashboard()) {
            return false;
        }
        long nowMillis = BaseApplication.getCurrentTime();
        // Example: with 1 day and now N, N - 86,399,999 up to N is accepted, while N - 86,400,000
        // itself is rejected.
        return epochMillis > nowMillis - (this.catchup.ensureFallback().days * 86400000L) && epochMillis <= nowMillis;
    }

    /**
     * A manual link needs both a name and an id; linkEpgChannel writes them together.
     */
    public boolean hasEpgLinkName() {
        // Either part on its own, for example after a partial decode, does not count as a link.
        return !TextUtils.isEmpty(this.epgChannelName) && this.epgChannelId != -1;
    }

    /**
     * Plays right away, with no forced program and no filter.
     */
    public void showOptionsMenu(final FragmentActivity activity, final Playlist playlist, final String playerName) {
        playWithPermission(activity, playlist, playerName, null, null);
    }

    /**
     * True when the title is a parental-control key. A null channelInfo gives false.
     */
    public boolean isParentControlled() {
        if (this.channelInfo != null) {
            // ParentControl.isKnownKey decides how titles are matched.
            return ParentControl.isKnownKey(this.channelInfo.title);
        }
        return false;
    }

    public void showContextMenu(View view, final Fragment fragment, final EpgService epgService, MenuActionListener actionListener) {
        final ChannelNameIndex channelNameIndex;
        final FragmentActivity activity = fragment.getActivity();
        if (epgService != null) {
            // A null value from the cache is treated like having no service: no EPG item and no
            // index icons.
            channelNameIndex = epgService.getEpgCache().getValue();
        } else {
            channelNameIndex = null;
        }
        PopupMenu itemMenu = new PopupMenu(activity, view);
        itemMenu.inflate(R.menu.option_touch_playlistchannel);
        Menu itemMenuObj = itemMenu.getMenu();
        // The clear items appear only when there is a custom value to clear.
        itemMenuObj.findItem(R.id.clear_name).setVisible(!TextUtils.isEmpty(this.customName));
        itemMenuObj.findItem(R.id.clear_icon).setVisible(!TextUtils.isEmpty(this.customIcon));
        // Each pair hides the item that would repeat the current state; a hidden channel offers
        // only show_channel.
        itemMenuObj.findItem(this.hidden ? R.id.hide_channel : R.id.show_channel).setVisible(false);
        itemMenuObj.findItem(this.localBookmark ? R.id.localbookmarks_add : R.id.localbookmarks_remove).setVisible(false);
        itemMenuObj.findItem(hasGlobalBookmark() ? R.id.globalbookmarks_add : R.id.globalbookmarks_remove).setVisible(false);
        itemMenuObj.findItem(R.id.dashboard_add).setVisible(!this.onDashboard);
        itemMenuObj.findItem(R.id.dashboard_remove).setVisible(this.onDashboard);
        // The EPG program entry appears only when the index has data for this channel.
        itemMenuObj.findItem(R.id.epgprogram).setVisible(channelNameIndex != null && channelNameIndex.containsKey(this.channelKey));
        boolean hasEpgLinkName = hasEpgLinkName();
        itemMenuObj.findItem(R.id.link_idepgchannel).setVisible(!hasEpgLinkName);
        itemMenuObj.findItem(R.id.unlink_idepgchannel).setVisible(hasEpgLinkName);
        boolean isBlocked = ParentControl.isBlocked(this.channelInfo.title);
        boolean isParentControlled = isParentControlled();
        // Both parental items appear only for titles ParentControl reports as blocked. "On" shows
        // until the title is a key, and "off" shows after.
        itemMenuObj.findItem(R.id.parentcontrol_on).setVisible(isBlocked && !isParentControlled);
        itemMenuObj.findItem(R.id.parentcontrol_off).setVisible(isBlocked && isParentControlled);
        MenuUtils.setIconsVisible(itemMenuObj, true);
        // This channel is passed as both owner and channel.
        itemMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, actionListener, this, activity, fragment, epgService, channelNameIndex));
        MenuUtils.setIconsVisible(itemMenuObj, true);
        // The cast needs the popup's menu to be a MenuBuilder; any other type throws
        // ClassCastException.
        MenuPopupHelper helper = new MenuPopupHelper(activity, (MenuBuilder) itemMenu.getMenu(), view);
        // The popup is shown by this helper, not by itemMenu.show, so icon forcing is set here as
        // well.
        helper.setForceShowIcon(true);
        helper.show();
    }

    /**
     * openWithPlayer runs only after ParentControl notifies. isParentControlled decides whether a check
     * is asked for.
     */
    public void playWithPermission(final FragmentActivity activity, final Playlist playlist, final String playerName, final ProgramEvent forcedProgram, final ProgramReminder filter) {
        final PlaylistChannel that = this;
        // The flag and the callback go to ParentControl; this method never plays by itself.
        ParentControl.verifyIfNeeded(activity, isParentControlled(), new Notifier() {
            public void onNotify() {
                that.openWithPlayer(activity, playlist, playerName, forcedProgram, filter);
            }
        });
    }

    /**
     * An id of -1 or an empty name changes nothing: no save is made and the callback is not run.
     */
    public void linkEpgChannel(long epgId, String epgName, SimpleCallback runnable) {
        // Both values change together, then the channel is saved, and the callback runs after that
        // save.
        if (epgId != -1 && !TextUtils.isEmpty(epgName)) {
            this.epgChannelId = epgId;
            this.epgChannelName = epgName;
            saveAndCallback(runnable);
        }
    }

    /**
     * A missing "id_epg" extra reads as -1, so the link is skipped.
     */
    public void linkEpgFromIntent(Intent linkEpgResponse, SimpleCallback runnable) {
        // The EPG channel name comes from "id_epgchannel"; a missing one is null and also skips
        // the link.
        linkEpgChannel(linkEpgResponse.getLongExtra("id_epg", -1), linkEpgResponse.getStringExtra("id_epgchannel"), runnable);
    }

    /**
     * Clearing the bookmark also clears both bookmark order indexes.
     */
    public void resetGlobalBookmark() {
        // -1 and Integer.MAX_VALUE are the unset values that isSyncable tests against.
        this.globalBookmarkId = -1;
        this.localIndex = Integer.MAX_VALUE;
        this.globalIndex = Integer.MAX_VALUE;
    }

    public void resetOpenTime() {
        this.lastOpenedTime = 0;
        this.useCount = 0;
    }

    /**
     * Restores every field isSyncable checks except the dashboard flag. onDashboard, orderIndex
     * and epgLinkCount are kept.
     */
    public void resetUserData() {
        this.customName = "";
        this.customIcon = "";
        this.hidden = false;
        this.localBookmark = false;
        this.epgIndex = Integer.MAX_VALUE;
        this.groupOrder = Integer.MAX_VALUE;
        this.localOrder = Integer.MAX_VALUE;
        this.epgChannelId = -1;
        this.epgChannelName = "";
        this.playerType = "";
        resetState();
        resetGlobalBookmark();
        resetOpenTime();
    }

    public void resetState() {
        this.catchupState = 0;
    }

    public void setVisible2(boolean visible) {
        this.visible = visible;
    }

    /**
     * Stores the enum name so that getPlayerType can read it back. A null type throws.
     */
    public void setPlayerType(ScaleMode type) {
        // name() gives the enum constant name, which getPlayerType passes back to
        // ScaleMode.fromName.
        this.playerType = type.name();
    }

    /**
     * Copies the key and user state only. This object's playlist data (channelInfo, stream,
     * catchup, tvg fields, databaseId) is kept. A null source does nothing.
     */
    public void copyFrom(PlaylistChannel from) {
        if (from != null) {
            // channelKey is copied too, so afterwards isSameChannel treats both objects as the
            // same channel.
            this.channelKey = from.channelKey;
            this.customName = from.customName;
            this.customIcon = from.customIcon;
            this.globalBookmarkId = from.globalBookmarkId;
            this.localBookmark = from.localBookmark;
            this.localIndex = from.localIndex;
            this.globalIndex = from.globalIndex;
            this.hidden = from.hidden;
            this.epgIndex = from.epgIndex;
            this.localOrder = from.localOrder;
            this.groupOrder = from.groupOrder;
            this.epgChannelId = from.epgChannelId;
            this.epgChannelName = from.epgChannelName;
            this.onDashboard = from.onDashboard;
            this.lastOpenedTime = from.lastOpenedTime;
            this.useCount = from.useCount;
            this.orderIndex = from.orderIndex;
            this.playerType = from.playerType;
            this.epgLinkCount = from.epgLinkCount;
            // visible, channelNumber and playerOption are not copied.
            this.catchupState = from.catchupState;
        }
    }

    /**
     * Saves in the background with no completion signal. synchronized covers only the scheduling,
     * not the save itself.
     */
    public synchronized void saveAsync() {
        final PlaylistChannel channel = this;
        SimpleTask.execute(new SimpleTask.Callback() {
            public void run() {
                // The task saves this instance, so whatever the fields hold when the task runs is
                // what gets stored.
                DatabaseManager.getDatabase().channelDao().insertChannel(channel);
            }
        });
    }

    /**
     * The callback runs in onFinish, after the save; a null callback is allowed.
     */
    public void saveAndCallback(final SimpleCallback runnable) {
        final PlaylistChannel channel = this;
        PostTask.execute(new PostTask.PostCallback() {
            public void run() {
                DatabaseManager.getDatabase().channelDao().insertChannel(channel);
            }

            public void onFinish() {
                // The null check lets callers pass no callback.
                if (runnable != null) {
                    runnable.onEvent();
                }
            }
        });
    }

    /**
     * Does nothing unless history saving is on. With saveOnDone false, the counters change only in
     * memory.
     */
    public synchronized void markOpened(boolean saveOnDone) {
        if (AppSettings.isHistorySave()) {
            this.useCount++;
            // The time comes from BaseApplication.getCurrentTime, the same clock the catchup
            // window uses.
            lastOpenedTime = BaseApplication.getCurrentTime();
            if (saveOnDone) {
                saveAsync();
            }
            // Runs even when saveOnDone is false, so the home history may refresh before the new
            // counts are stored.
            HomeChannelHelper.refreshHistory(BaseApplication.getAppContext());
        }
    }

    public void markOpenedNow() {
        markOpened(true);
    }

    /**
     * title also sets channelInfo.url to the lowercased title. A null title throws.
     */
    public static final class Builder {
        public PlaylistChannel channel = new PlaylistChannel();

        public Builder name(String name) {
            // Alias of title.
            return title(name);
        }

        public Builder title(String title) {
            this.channel.channelInfo.title = title;
            // toLowerCase uses the default locale.
            this.channel.channelInfo.url = title.toLowerCase();
            return this;
        }

        public PlaylistChannel build() {
            return this.channel;
        }
    }

    /**
     * The last-played id is recorded before branching, so it is set for every player. The internal
     * players are not counted as opens here, unlike the other branches. playerName must not be
     * null, since switching on null throws.
     */
    public void openWithPlayer(final FragmentActivity activity, Playlist playlist, final String playerName, final ProgramEvent forcedProgram, final ProgramReminder filter) {
        // Recorded before the filter is applied and before any player is chosen.
        AppSettings.setModeBootloadLastPlayedChannel(getId());
        // Every player gets the filtered playlist, and the chooser passes the same playlist back.
        final Playlist currentPlaylist = playlist.applyFilter(filter);
        switch (playerName) {
            case "internal_vlc":
                ActivityVlcPlayer.startPlayer(activity, this, currentPlaylist, forcedProgram);
                break;
            case "internal_mediaplayer":
                ActivityMediaPlayer.startPlayer(activity, this, currentPlaylist, forcedProgram);
                break;
            case "internal_exo":
                ActivityExoPlayer.startPlayer(activity, this, currentPlaylist, forcedProgram);
                break;
            // The choice made in the dialog goes back through playWithPermission, so the parental
            // check runs again. No dialog appears in external mode.
            case "":
            case "ask":
                // Counted as an open before the dialog is shown, and counted again if the player
                // chosen is external or the system handler.
                markOpenedNow();
                //Show Player Select dialog
                if (AppSettings.isNotModeApp()) {
                    PlayerSelectDialog.showInternalPlayerOptions(activity, activity.getString(R.string.player_video_play_through), new ValueCallback() {
                        @Override
                        public void onResult(Object event) {
                            String playerName = (String) event;
                            playWithPermission(activity, currentPlaylist, playerName, forcedProgram, filter);
                        }
                    });
                }
                break;
            // With "default", the URL is handed to the system. A forced program plays from its
            // catchup URL with zero buffer.
            case "default":
                markOpenedNow();
                // buildCatchupUrl gets a buffer of 0; without a forced program, the live stream
                // URL is used.
                String newUrl1 = forcedProgram != null ? buildCatchupUrl(forcedProgram, 0) : getStreamUrl();
                VideoPlayerUtils.playVideoUri(activity, newUrl1, R.string.player_error);
                break;
            // Any other name is treated as an external player name.
            default:
                markOpenedNow();
                String newUrl = forcedProgram != null ? buildCatchupUrl(forcedProgram, 0) : getStreamUrl();
                // playerName is passed to VideoPlayerUtils as the target player.
                VideoPlayerUtils.playVideo(activity, playerName, newUrl, R.string.player_error);
                break;
        }
    }

}
