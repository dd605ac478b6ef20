/*
 * Holds the state of one playlist screen in two LiveData holders: playlistData carries the
 * playlist's configuration and itemsData carries the loaded channel collection, and the getters
 * create both on first use. Each create… factory builds a loader task. The task's callback posts a
 * configuration first and then the items, and every other getter derives sort order, view mode,
 * selections or filtered channel lists from those two values. Setters and toggles change the
 * current configuration object in place, set it again so observers are notified, and then write it
 * to the playlist DAO on a background task. A URL-check queue is filled from the current items
 * when applyBatchUpdates runs.
 */
package app.bookmarks;

import androidx.core.util.Pair;

import android.content.Context;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback2.ActionCallback;
import app.callback2.SimpleCallback;

import app.common.AppSettings;
import app.common.SettingsDialogs;

import app.database.DatabaseManager;

import app.defaults.ExpiringPlaylist;
import app.defaults.Playlist;
import app.defaults.StreamSource;

import app.display.BookmarkScope;
import app.display.ColumnMode;
import app.display.IconBackground;
import app.display.SortOrder;
import app.display.UrlCheckStatus;
import app.display.ViewMode;

import app.epg.EpgService;
import app.epg.EpgWorkScheduler;

import app.epg.loader.ChannelLoadTask;
import app.epg.loader.CurrentProgramTask;
import app.epg.loader.NextProgramTask;
import app.epg.loader.PlaylistEpgTask;

import app.model.PlaylistChannel;
import app.model.ProgramReminder;

import app.task.PostTask;
import app.task.SimpleTask;

import app.urlcheck.UrlCheckQueue;

import app.util2.DialogUtils;
import app.util2.StringUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.filter.InsertAdapter;

public class PlaylistViewModel extends ViewModel {

    /**
     * Playlist configuration, cast by readers to ExpiringPlaylist or ProgramReminder. It stays
     * null until getPlaylistHolder first runs, so methods that read the field directly check it
     * for null.
     */
    public MutableLiveData playlistData;
    /**
     * Loaded channel collection, a Playlist. getItemsHolder creates it lazily, and the loader
     * callbacks fill it.
     */
    public MutableLiveData itemsData;
    public InsertAdapter channelFilter;
    /**
     * Passed as the first argument to every filterAndSort call. The general and TV-home loaders
     * set it from settings, and isShowHidden reports it.
     */
    public boolean reversed;
    public EditMode editMode;
    public long playlistId;
    public EpgService selection;
    public UrlCheckQueue batchUpdater;
    /**
     * Per-group counts stored by putGroupCount. getGroupCount returns 0 for any group that was
     * never put.
     */
    public HashMap groupCounts;
    /**
     * Stays -1 until setSelectedIndex is called.
     */
    public int selectedIndex;

    public PlaylistViewModel(long playlistId) {
        this.playlistId = playlistId;
        selectedIndex = -1;
        groupCounts = new HashMap<>();
        channelFilter = new InsertAdapter();
        reversed = false;
        editMode = EditMode.disable;
        selection = new EpgService();
        batchUpdater = new UrlCheckQueue(true);
    }

    /**
     * Reads the field directly, without getPlaylistHolder's lazy creation, so it can return null.
     * The save tasks call it inside run, so they write whatever configuration is current when the
     * background task executes.
     */
    public static MutableLiveData readPlaylistData(PlaylistViewModel model) {
        return model.playlistData;
    }

    /**
     * Builds a parallel pair of channel keys and checked flags for a multi-choice list by looking
     * up each key stored in the configuration's extraState with indexOf. Example: keys [a, b, c]
     * with stored [c, x] give flags [false, false, true], because x is not found (-1) and is
     * skipped. Returns null when the keys are null or empty or the configuration is null.
     */
    public static Pair<String[], boolean[]> createChannelSelection(ArrayList channelKeys, ProgramReminder configuration) {
        Pair<String[], boolean[]> selection = null;

        if (channelKeys != null && channelKeys.size() > 0 && configuration != null) {
            boolean[] choices = new boolean[((String[]) channelKeys.toArray(new String[channelKeys.size()])).length];

            ArrayList selected = configuration.extraState.getAll();

            if (selected != null) {
                for (int i = 0; i < selected.size(); ++i) {
                    // indexOf returns the first match, so if a key appears twice only its first
                    // position is checked.
                    int index = channelKeys.indexOf(selected.get(i));

                    if (index > -1 && index < choices.length) {
                        choices[index] = true;
                    }
                }
            }

            selection = Pair.create(
                    (String[]) channelKeys.toArray(new String[channelKeys.size()]),
                    choices);
        }

        return selection;
    }

    /**
     * Counts the entries of the list that setSelectedChannels stores on the configuration, not the
     * items in itemsData.
     */
    public int getChannelCount() {
        int size = 0;
        if (getPlaylistHolder() != null)
            size = ((ExpiringPlaylist) getPlaylistHolder().getValue()).extraState.getAll().size();
        return size;
    }

    /**
     * Exports the playlist as M3U under a name built by joining the configuration's programId and
     * playlistName with "-", and passes the configuration's startTime along. Nothing happens while
     * the configuration or the playlist is null.
     */
    public void sharePlaylist(Context context, Playlist playlist, String playlistName) {
        ProgramReminder configuration = (ProgramReminder) getPlaylistHolder().getValue();

        if (configuration != null && playlist != null) {
            playlist.exportM3u(context, StringUtils.join("-", configuration.programId, playlistName), configuration.startTime);
        }
    }

    /**
     * Pairs the keys of the whole root-scope channel list with the flags from the stored
     * selection, as createChannelSelection describes.
     */
    public Pair<String[], boolean[]> getSelectedChannels() {
        ArrayList channelKeys = getAllChannels().getKeys();
        ProgramReminder configuration = (ProgramReminder) getPlaylistHolder().getValue();
        return createChannelSelection(channelKeys, configuration);
    }

    public EditMode getEditMode() {
        return editMode;
    }

    public ArrayList getChannels() {
        ArrayList result = null;
        if (getPlaylistHolder() != null) {
            result = ((ExpiringPlaylist) getPlaylistHolder().getValue()).extraState.getAll();
        }
        return result;
    }

    public EpgService getSelection() {
        return selection;
    }

    /**
     * Unlike getId, this reads the id of the loaded configuration. It returns -1 until a
     * configuration has been delivered to the holder.
     */
    public long getPlaylistId() {
        return playlistData == null || playlistData.getValue() == null ? -1
                : ((ExpiringPlaylist) playlistData.getValue()).getId();
    }

    /**
     * Sorts only the items' local bookmark entries, using the configuration's sort order, the
     * reversed flag and local_bookmarks scope.
     */
    public Playlist getSortedChannels() {
        ArrayList items = ((Playlist) getItemsHolder().getValue()).getLocalBookmarkEntries();
        SortOrder sortSetting = getFilterSettings();
        return new Playlist(items).filterAndSort(reversed, sortSetting,
                BookmarkScope.local_bookmarks);
    }

    /**
     * An empty or null group name sorts the whole collection in root scope. A named group is
     * looked up in the items' index and sorted in group scope. Returns an empty Playlist while no
     * items are loaded, and null when the group is not in the index.
     */
    public Playlist findChannels(String groupName) {
        Playlist data = (Playlist) getItemsHolder().getValue();
        Playlist result = null;

        if (data == null) {
            result = new Playlist();
        } else {
            SortOrder filterSettings = getFilterSettings();

            if (!TextUtils.isEmpty(groupName)) {
                ArrayList codes = (ArrayList) data.getIndex().get(groupName);

                if (codes != null) {
                    result = new Playlist(codes).filterAndSort(reversed, filterSettings,
                            BookmarkScope.group);
                }
            } else {
                result = data.filterAndSort(reversed, filterSettings, BookmarkScope.root);
            }
        }
        return result;
    }

    public Playlist getAllChannels() {
        return findChannels(null);
    }

    public int getGroupCount(String groupName) {
        return groupCounts.containsKey(groupName) ? (int) groupCounts.get(groupName) : 0;
    }

    /**
     * Shows a stream that has not been saved. It posts a temporary configuration titled with the
     * preview string right away, then returns an unstarted task whose result is posted to
     * itemsData. If the result is empty, a warning toast is shown and an empty Playlist is posted
     * instead.
     */
    public ChannelLoadTask createPreviewPlaylist(Context context, StreamSource streamInfo) {
        ProgramReminder configuration = new ExpiringPlaylist();
        configuration.programId = context.getString(R.string.preview);
        // reminderSet is the flag that isChannelNumber reports, so the preview shows channel
        // numbers.
        configuration.reminderSet = true;
        getPlaylistHolder().postValue(configuration);

        return new ChannelLoadTask(streamInfo, new ChannelLoadTask.ResultCallback() {
            @Override
            public void onResult(Playlist result) {
                PlaylistViewModel.this.getItemsHolder().postValue(result);
            }

            @Override
            public void onEmpty() {
                ToastExtended.showWarningUI(context, R.string.toast_playlist_empty);
                // An empty Playlist is posted rather than nothing, so observers of itemsData still
                // receive a value.
                PlaylistViewModel.this.getItemsHolder().postValue(new Playlist());
            }
        });
    }

    /**
     * Builds the loader for this model's stored playlistId and passes notify through setArgs. Its
     * listener posts loaded results and raises the EPG dialogs and the status toasts.
     */
    public PlaylistEpgTask createEpgLoader(Context context, boolean notify) {
        PlaylistEpgTask loader = new PlaylistEpgTask(playlistId, new PlaylistEpgTask.Listener() {

            public void onPlaylistLoaded(Playlist playlist, ExpiringPlaylist configuration) {
                // The configuration is posted before the items, the same order every loader in
                // this class uses.
                PlaylistViewModel.this.getPlaylistHolder().postValue(configuration);
                PlaylistViewModel.this.getItemsHolder().postValue(playlist);
            }

            // Asks whether to use the EPG found at playlistUrl. Accepting imports it. Declining
            // writes the playlist's time as -1 and its flag as false in the database on a
            // background task.
            public void onEpgResolved(final ExpiringPlaylist configuration, final String playlistUrl) {
                if (context != null) {
                    DialogUtils.showConfirmDialog(context, context.getString(R.string.warning),
                            String.format(context.getString(R.string.dialog_useinternalepg), playlistUrl),
                            context.getString(R.string.use), context.getString(R.string.no),
                            new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    PlaylistEpgTask.importPlaylistEpg(configuration, playlistUrl);
                                }

                                @Override
                                public void onCancel() {
                                    SimpleTask.execute(new SimpleTask.Callback() {

                                        public void run() {
                                            DatabaseManager.getDatabase().getPlaylistDao().setPlaylistTime(configuration.getId(), -1L);
                                            DatabaseManager.getDatabase().getPlaylistDao().setPlaylistFlag(configuration.getId(), false);
                                        }
                                    });
                                }
                            });
                }
            }

            // Offers to parse EPG. Confirming schedules the overwrite work, and cancelling does
            // nothing.
            public void onRetry() {
                if (context != null) {
                    DialogUtils.showConfirmDialog(context, context.getString(R.string.warning),
                            context.getString(R.string.dialog_first_load_playlist),
                            context.getString(R.string.parse_epg), context.getString(R.string.no),
                            new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    EpgWorkScheduler.scheduleOverwriteWork();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }

            // A cached result (the playlist had channels before) only warns. An uncached one is
            // reported as an empty playlist error.
            public void onStatusChanged(boolean firstTime) {
                if (!firstTime) {
                    ToastExtended.showWarningUI(context, R.string.toast_playlist_cached);
                } else {
                    ToastExtended.showErrorUI(context, R.string.toast_playlist_empty);
                }
            }
        });
        loader.setArgs(notify);
        return loader;
    }

    /**
     * Builds the configuration from the app-wide general-playlist settings instead of the
     * database. The sort key goes into subtitle, normalize-icon into notified, channel-number into
     * reminderSet, and show-hidden into this model's reversed flag rather than the configuration.
     */
    public NextProgramTask createGeneralSettings(Context context) {
        return new NextProgramTask(new NextProgramTask.Callback() {

            public void onResult(Playlist result) {
                ProgramReminder configuration = new ExpiringPlaylist();
                configuration.programId = context.getString(R.string.playlist_general);
                configuration.modeView = AppSettings.getGeneralPlaylistModeView().getName();
                configuration.subtitle = AppSettings.getGeneralPlaylistModeOrder().getKey();
                configuration.notified = AppSettings.isGeneralPlaylistNormalizeIcon();
                configuration.reminderSet = AppSettings.isGeneralPlaylistChannelNumber();
                PlaylistViewModel.this.setReversed(AppSettings.isGeneralPlaylistShowHidden());
                configuration.modeViewTv = AppSettings.getModeViewTvPlaylistGlobal().getName();
                PlaylistViewModel.this.getPlaylistHolder().postValue(configuration);
                PlaylistViewModel.this.getItemsHolder().postValue(result);
            }
        });
    }

    /**
     * The TV-home configuration carries only its title, and reversed is forced to true, which
     * isShowHidden then reports.
     */
    public CurrentProgramTask createTvHomeSettings(Context context) {
        return new CurrentProgramTask(new CurrentProgramTask.Callback() {

            public void onResult(Playlist result) {
                ProgramReminder configuration = new ExpiringPlaylist();
                configuration.programId = context.getString(R.string.playlist_tvhome);
                PlaylistViewModel.this.setReversed(true);
                PlaylistViewModel.this.getPlaylistHolder().postValue(configuration);
                PlaylistViewModel.this.getItemsHolder().postValue(result);
            }
        });
    }

    /**
     * Requires a delivered configuration that reports channels. It does not look at itemsData.
     */
    public boolean isReady() {
        return playlistData != null && playlistData.getValue() != null
                && ((ExpiringPlaylist) playlistData.getValue()).hasChannels();
    }

    /**
     * Sort order is stored on the configuration as a key in subtitle, written by setSortMode.
     * Before a configuration exists, this getter and the two below return their enum's default.
     */
    public SortOrder getFilterSettings() {
        return playlistData != null && playlistData.getValue() != null
                ? ((ExpiringPlaylist) playlistData.getValue()).getSubtitle()
                : SortOrder.getDefault();
    }

    public IconBackground getSortSettings() {
        return playlistData != null && playlistData.getValue() != null
                ? ((ExpiringPlaylist) playlistData.getValue()).getCategory()
                : IconBackground.getDefault();
    }

    public ViewMode getDisplaySettings() {
        return playlistData != null && playlistData.getValue() != null
                ? ((ExpiringPlaylist) playlistData.getValue()).getGenre()
                : ViewMode.getDefault();
    }

    public InsertAdapter getFilter() {
        return channelFilter;
    }

    /**
     * Creates the holder on first use, so this getter never returns null. Methods that read
     * playlistData directly check the field for null instead.
     */
    public MutableLiveData getPlaylistHolder() {
        if (playlistData == null) {
            playlistData = new MutableLiveData();
        }
        return playlistData;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public MutableLiveData getItemsHolder() {
        if (itemsData == null) {
            itemsData = new MutableLiveData();
        }
        return itemsData;
    }

    public long getId() {
        return playlistId;
    }

    /**
     * True only when the stored order is user, which applySortOrder selects after saving a manual
     * order.
     */
    public boolean isSorted() {
        return playlistData != null && playlistData.getValue() != null
                && ((ExpiringPlaylist) playlistData.getValue()).getSubtitle() == SortOrder.user;
    }

    public UrlCheckQueue getBatchUpdater() {
        return batchUpdater;
    }

    /**
     * True when the items hold local bookmarks. hasChannels checks for any key, and hasContent
     * accepts either one.
     */
    public boolean hasItems() {
        boolean result = false;
        Playlist items = (Playlist) getItemsHolder().getValue();

        if (items != null) {
            result = items.hasLocalBookmarks();
        }
        return result;
    }

    /**
     * Hands this model's stored id and the callback to the reset-confirmation dialog.
     */
    public void downloadPlaylist(Context context, ActionCallback actionCallback) {
        SettingsDialogs.confirmResetPlaylist(context, getId(), actionCallback);
    }

    /**
     * Flips the flag that isNormalizeIcon reads, sets the same object again so observers fire,
     * then saves. LiveData.setValue must be called on the main thread.
     */
    public void toggleNotified() {
        if (playlistData != null) {
            ExpiringPlaylist configuration = (ExpiringPlaylist) playlistData.getValue();
            configuration.notified = !configuration.notified;
            playlistData.setValue(configuration);
            savePlaylist();
        }
    }

    public boolean hasChannels() {
        boolean result = false;
        Playlist items = (Playlist) getItemsHolder().getValue();

        if (items != null) {
            ArrayList keys = items.getKeys();
            if (keys != null && keys.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    public boolean hasGroups() {
        boolean result = false;
        Playlist items = (Playlist) getItemsHolder().getValue();
        if (items != null) {
            result = items.hasGroups();
        }
        return result;
    }

    public boolean hasContent() {
        return hasItems() || hasChannels();
    }

    public void toggleReversed() {
        reversed = !reversed;
    }

    /**
     * Flips the flag that isChannelNumber reads, then notifies observers and saves the same way as
     * toggleNotified.
     */
    public void toggleReminderSet() {
        if (playlistData != null) {
            ExpiringPlaylist configuration = (ExpiringPlaylist) playlistData.getValue();

            configuration.reminderSet = !configuration.reminderSet;
            playlistData.setValue(configuration);
            savePlaylist();
        }
    }

    public boolean isBatchRunning() {
        return batchUpdater.hasPending();
    }

    /**
     * Looks the group up in the configuration's extraState, not in the loaded items.
     */
    public boolean containsGroup(String groupName) {
        boolean result = false;

        if (getPlaylistHolder() != null) {
            result = ((ExpiringPlaylist) getPlaylistHolder().getValue()).extraState.containsGroup(groupName);
        }
        return result;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void resetEditMode() {
        setEditMode(EditMode.disable);
    }

    public void putGroupCount(String groupName, int count) {
        groupCounts.put(groupName, count);
    }

    public void setEditMode(EditMode mode) {
        editMode = mode;
    }

    /**
     * Numbers each PlaylistChannel from 0 in list order into the field for the scope: groupOrder
     * for group, localOrder for local_bookmarks, and epgIndex otherwise. Other item types are
     * skipped without using an index. Example: [channel A, header, channel B] in group scope gives
     * A 0 and B 1. The numbered channels are written in one update off the main thread.
     */
    public void applySortOrder(final List items, final BookmarkScope ordering, final SimpleCallback callback) {
        PostTask.execute(new PostTask.PostCallback() {

            public void run() {
                List bookmarks = new ArrayList();
                int index = 0;

                for (int i = 0; i < items.size(); ++i) {
                    if (items.get(i) instanceof PlaylistChannel) {
                        PlaylistChannel bookmark = (PlaylistChannel) items.get(i);
                        switch (ordering) {
                            case group:
                                bookmark.groupOrder = index;
                                ++index;
                                break;
                            case local_bookmarks:
                                bookmark.localOrder = index;
                                ++index;
                                break;
                            default:
                                bookmark.epgIndex = index;
                                ++index;
                                break;
                        }
                        bookmarks.add(bookmark);
                    }
                }
                DatabaseManager.getDatabase().getChannelDao().updateChannels(bookmarks);
            }

            public void onFinish() {
                // onFinish runs after the write in run, so user order is selected once the new
                // indices are stored. setSortMode then saves the configuration too.
                PlaylistViewModel.this.setSortMode(SortOrder.user);

                if (callback != null)
                    callback.onEvent();
            }
        });
    }

    /**
     * Replaces the stored selection that getChannels, getChannelCount and createChannelSelection
     * read, then saves.
     */
    public void setSelectedChannels(ArrayList selections) {
        if (playlistData != null) {
            ExpiringPlaylist configuration = (ExpiringPlaylist) playlistData.getValue();
            configuration.extraState.setAll(selections);
            playlistData.setValue(configuration);
            savePlaylist();
        }
    }

    /**
     * Stores the order as its key in subtitle, which getFilterSettings reads back.
     */
    public void setSortMode(SortOrder mode) {
        if (playlistData != null) {
            ExpiringPlaylist configuration = (ExpiringPlaylist) playlistData.getValue();
            configuration.subtitle = mode.getKey();
            playlistData.setValue(configuration);
            savePlaylist();
        }
    }

    /**
     * Saves with savePlaylistThen so the callback runs after the write. If the holder was never
     * created, nothing is saved and the callback is not called.
     */
    public void setDisplayMode(ColumnMode mode, final SimpleCallback callback) {
        if (playlistData != null) {
            ExpiringPlaylist configuration = (ExpiringPlaylist) playlistData.getValue();
            configuration.modeViewTv = mode.getName();
            playlistData.setValue(configuration);
            savePlaylistThen(callback);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setReversed(boolean reverse) {
        reversed = reverse;
    }

    /**
     * Restarts URL checking. It stops the queue, enqueues every PlaylistChannel in the items with
     * its stream and marks it processed, then starts the queue. With no items loaded, the queue
     * stays stopped.
     */
    public void applyBatchUpdates() {
        batchUpdater.stop();
        Playlist playlist = (Playlist) getItemsHolder().getValue();

        if (playlist != null) {

            for (Object item : playlist) {
                if (item instanceof PlaylistChannel) {
                    PlaylistChannel channel = (PlaylistChannel) item;
                    batchUpdater.enqueue(channel, channel.stream);
                    channel.state = UrlCheckStatus.processed;
                }
            }

            batchUpdater.start();
        }
    }

    /**
     * Passes the current items to the queue so it resets the ones it processed.
     */
    public void saveItems() {
        batchUpdater.resetProcessedItems((List) getItemsHolder().getValue());
    }

    /**
     * Does nothing until a configuration is present. The value is read inside run, so a later
     * change made before the task executes is the one written.
     */
    public final void savePlaylist() {
        if (playlistData != null && playlistData.getValue() != null) {
            SimpleTask.execute(new SimpleTask.Callback() {
                public void run() {
                    DatabaseManager.getDatabase().getPlaylistDao().updatePlaylist((ProgramReminder) readPlaylistData(PlaylistViewModel.this).getValue());
                }
            });
        }
    }

    /**
     * Performs the same write as savePlaylist, but through PostTask, so the callback runs in
     * onFinish after the update.
     */
    public final void savePlaylistThen(final SimpleCallback callback) {
        if (playlistData != null && playlistData.getValue() != null) {
            PostTask.execute(new PostTask.PostCallback() {

                public void run() {
                    DatabaseManager.getDatabase().getPlaylistDao().updatePlaylist((ProgramReminder) readPlaylistData(PlaylistViewModel.this).getValue());
                }

                public void onFinish() {
                    callback.onEvent();
                }
            });
        }
    }

    /**
     * Writes the given channels as passed, on a background task, without touching itemsData.
     */
    public void savePlaylistItems(final List items) {
        SimpleTask.execute(new SimpleTask.Callback() {

            public void run() {
                DatabaseManager.getDatabase().getChannelDao().updateChannels(items);
            }
        });
    }

    /**
     * Stores the view mode's name in modeView and saves.
     */
    public void setSortPreference(ViewMode viewMode) {
        if (playlistData != null) {
            ExpiringPlaylist configuration = (ExpiringPlaylist) playlistData.getValue();
            configuration.modeView = viewMode.getName();
            playlistData.setValue(configuration);
            savePlaylist();
        }
    }

    // Other names the TV and touch playlist screens use for the members above.
    public void applyResultData(ArrayList selections) { setSelectedChannels(selections); }
    public EpgService getEpgService() { return getSelection(); }
    public EpgService getSyncState() { return getSelection(); }
    /**
     * notified holds the normalize-icon setting and reminderSet the channel-number setting, as
     * createGeneralSettings fills them.
     */
    public boolean isNormalizeIcon() { return ((ExpiringPlaylist) getPlaylistHolder().getValue()).notified; }
    public boolean isChannelNumber() { return ((ExpiringPlaylist) getPlaylistHolder().getValue()).reminderSet; }
    public boolean isShowChannelNumber() { return isChannelNumber(); }
    public void setSortOrder(SortOrder mode) { setSortMode(mode); }
    public SortOrder getSortOrder() { return getFilterSettings(); }
    public ViewMode getViewMode() { return getDisplaySettings(); }
    public UrlCheckQueue getUrlCheckQueue() { return getBatchUpdater(); }
    public void startUrlCheck() { applyBatchUpdates(); }
    public void stopUrlCheck() { batchUpdater.stop(); }
    /**
     * These reset names map to a toggle, restart or stop. Calling resetShowHidden,
     * resetChannelNumber or resetNormalizeIcon twice therefore flips the flag back.
     */
    public void resetGroups() { applyBatchUpdates(); }
    public void resetChannels() { batchUpdater.stop(); }
    public boolean isShowHidden() { return isReversed(); }
    public void resetShowHidden() { toggleReversed(); }
    public void resetChannelNumber() { toggleReminderSet(); }
    public void resetNormalizeIcon() { toggleNotified(); }

    /**
     * Starts as disable, and resetEditMode returns it there.
     */
    public enum EditMode {
        disable,
        multiselect,
        ordermode
    }
}
