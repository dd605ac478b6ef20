/*
 * Shows the channels of one playlist, chosen by the "playlistid" argument, in a leanback vertical
 * grid, with folder entries that switch between all channels, local bookmarks and a single group.
 * onCreate builds the view model, the task executor and the action handler. onViewCreated then
 * attaches observers for the playlist holder, the items holder, the EPG cache and the refresh
 * registry, and starts the first load. Each change to the items holder calls refreshItems, which
 * rebuilds the adapter from currentNode and updates the title and subtitle. Options, group
 * picking, context actions and permission requests go through registered activity-result
 * launchers, whose callbacks change view-model state and then reload. currentNode is the shared
 * state that decides which channel list is shown, played, exported and sorted.
 */
package com.calrinor.iptv.ui.tv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.Observer;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.List;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Row;

import app.defaults.ExpiringPlaylist;
import app.defaults.LoadState;
import app.defaults.Playlist;

import app.model.PlaylistChannel;

import app.refresh.RefreshMap;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.tv.actions.ActionHandler;

import app.menu.DetailPresenter;

import app.util2.StringUtils;

import app.bookmarks.PlaylistViewModel;

import app.settings2.FolderItem;

import app.urlcheck.TaskExecutor;
import app.urlcheck.UrlCheckQueue;

import app.common.AppSettings;
import app.common.TvActivityContracts;
import app.common.TvActivityContracts.CardDashboardContract1000;
import app.common.TvActivityContracts.OptionsContract2000;
import app.common.TvActivityContracts.OptionsListContract202;
import app.common.TvActivityContracts.OptionsListObjectContract203;
import app.common.TvActivityContracts.OptionsPairHolder;
import app.common.TvActivityContracts.TvActivityResult;

import app.options.ChannelOptionsFragment;
import app.options.ChannelSelectionActions;
import app.epg.ChannelNameIndex;

import app.display.BookmarkScope;
import app.display.BootMode;
import app.display.ColumnMode;
import app.display.SortOrder;
import app.display.UrlCheckStatus;

import app.player.ui.PlaylistSource;

import app.epg.EpgService;
import app.epg.loader.PlaylistEpgTask;

import app.callback2.ActionCallback;
import app.callback2.Notifier;
import app.callback2.SimpleCallback;

import parentcontrol.ParentControl;

import com.calrinor.iptv.ui.tv.activities.MainCallbacks;

public class ChannelGridFragment extends FragmentTvVerticalGrid implements FragmentTvVerticalGrid.GridCallback, OnItemViewClickedListener {

    /**
     * Stores the id as a boxed Long under "playlistid". onCreate and the playlist-holder observer
     * read it back with getLong, so a missing argument yields 0.
     */
    public static ChannelGridFragment newInstance(long id) {
        Bundle args = new Bundle();
        args.putSerializable("playlistid", id);
        ChannelGridFragment fragment = new ChannelGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Presenter for channel cards. applyColumnConfig replaces it whenever the column mode changes,
     * which is why the callbacks fetch it through getCardAdapter at call time instead of caching
     * it.
     */
    public DetailPresenter cardAdapter;
    public PlaylistViewModel playlistRepository;
    /**
     * Scope and name of the folder being shown. loadItems, getCurrentSource, openChannel,
     * getTitleForMode and the back-key handler all branch on its scope.
     */
    public FolderItem currentNode;
    public ActionHandler optionsHelper;
    /**
     * Runs the EPG load tasks that loadPlaylist submits, and is stopped in onDestroy.
     */
    public TaskExecutor playlistLoader;


    /**
     * Receives the choice from the options list that onOptions opens in mode 1. actionId selects
     * which view-model setting changes, and a null result leaves everything as it was.
     */
    public ActivityResultLauncher actionLauncher = registerForActivityResult(new OptionsListContract202(), new ActivityResultCallback<TvActivityResult>() {
        @Override
        public void onActivityResult(TvActivityResult result) {
            if (result == null)
                return;

            switch (result.actionId) {
                case 20: {
                    // longValue carries the index of the chosen ColumnMode. The grid is restyled
                    // and the playlist reloaded without a forced refresh only after the repository
                    // reports through the callback that it stored the mode.
                    ColumnMode columnMode = ColumnMode.ofIndex(result.longValue.intValue());
                    playlistRepository.setDisplayMode(columnMode, new SimpleCallback() {
                        @Override
                        public void onEvent() {
                            applyViewType(ChannelGridFragment.this, columnMode);
                            loadPlaylist(false);
                        }
                    });
                    break;
                }
                case 21: {
                    playlistRepository.applyResultData(result.stringList);
                    break;
                }
                case 1: {
                    // The reversed flag also decides whether the hidden label appears in the
                    // subtitle and is passed, inverted, to the options list, so the items are
                    // rebuilt to match.
                    playlistRepository.toggleReversed();
                    loadItems(false);
                    break;
                }
                case 2: {
                    playlistRepository.toggleReminderSet();
                    // The presenter flag mirrors the holder's reminderSet value after the toggle,
                    // and refreshAdapter redraws the existing cards with it. The cast needs the
                    // holder to have a value.
                    getCardAdapter(ChannelGridFragment.this).setExpanded(((ExpiringPlaylist) playlistRepository.getPlaylistHolder().getValue()).reminderSet);
                    refreshAdapter();
                    break;
                }
                case 3: {
                    playlistRepository.toggleNotified();
                    // Same pattern as the reminder toggle, but the notified value drives the
                    // presenter's selectable flag.
                    getCardAdapter(ChannelGridFragment.this).setSelectable(((ExpiringPlaylist) playlistRepository.getPlaylistHolder().getValue()).notified);
                    refreshAdapter();
                    break;
                }
                case 4: {
                    int lp = result.longValue.intValue();
                    // longValue is an index that SortOrder.fromIndex maps to a sort order, after
                    // which the current list is rebuilt in that order.
                    playlistRepository.setSortMode(SortOrder.fromIndex(lp));
                    loadItems(false);
                    break;
                }
                case 5: {
                    setGroupModeUse();
                    break;
                }
                case 6: {
                    // On completion a toast confirms and the playlist reloads. On cancel only the
                    // dashboard refresh target is posted.
                    playlistRepository.downloadPlaylist(getActivity(), new ActionCallback() {
                        @Override
                        public void onComplete() {
                            ToastExtended.showDone(getActivity());
                            loadPlaylist(false);
                        }

                        @Override
                        public void onCancel() {
                            RefreshRegistry.post(RefreshTarget.refreshDashboard);
                        }
                    });
                    break;
                }
                case 7: {
                    // Export needs storage permission. Without it, WRITE_EXTERNAL_STORAGE is
                    // requested and storagePermissionLauncher runs the export if the user grants
                    // it.
                    if (BaseApplication.hasStoragePermission(getActivity()))
                        exportPlaylist();
                    else
                        storagePermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                    break;
                }
                case 8: {
                    playlistRepository.applyBatchUpdates();
                    break;
                }

                case 9: {
                    playlistRepository.saveItems();
                    break;
                }

                case 10: {

                    // Starts manual sort mode. The order the user arranges is committed later by
                    // onConfirm.
                    clearFirstItems(PlaylistChannel.class);
                    setSortModeUse();
                    break;
                }
                default:
                    break;
            }
        }
    });

    /**
     * Launched with no input from onOptions in mode 2. Its result goes through handleActionResult
     * to ChannelSelectionActions.
     */
    public ActivityResultLauncher sortLauncher = registerForActivityResult(new OptionsContract2000(), new ActivityResultCallback<TvActivityResult>() {
        @Override
        public void onActivityResult(TvActivityResult result) {
          runActionResult(ChannelGridFragment.this , result);
        }
    });

    public ActivityResultLauncher groupLauncher = registerForActivityResult(new OptionsListObjectContract203(), new ActivityResultCallback<TvActivityResult>() {
        @Override
        public void onActivityResult(TvActivityResult result) {
            // A longValue of 0 selects the root, meaning all channels. Any other value opens the
            // group named by result.text; for example, text "News" with longValue 3 sets
            // FolderItem.group("News"). The grid is then rebuilt for the new node.
            if (result != null) {
                if (result.longValue == 0L)
                    setCurrentNode(ChannelGridFragment.this, FolderItem.root());
                else
                    setCurrentNode(ChannelGridFragment.this, FolderItem.group(result.text));
                refreshItems();
            }
        }
    });

    /**
     * onCreate hands this launcher to the card presenter selector as its header presenter, and its
     * results are applied to the selected channel in onContextResult.
     */
    public ActivityResultLauncher contextLauncher = registerForActivityResult(new CardDashboardContract1000(), new ActivityResultCallback<TvActivityResult>() {
        @Override
        public void onActivityResult(TvActivityResult result) {
            runContextResult(ChannelGridFragment.this, result);
        }
    });

    public ActivityResultLauncher<String> storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean isGranted) {
            if (isGranted)
                exportPlaylist();
        }
    });
    /**
     * Used when the playlist points to a local path. Granting permission forces a reload so the
     * file can be read.
     */
    public ActivityResultLauncher<String> refreshPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean isGranted) {
            if (isGranted)
                loadPlaylist(true);
        }
    });

    /**
     * These static helpers forward to instance members and are what the anonymous callbacks call,
     * passing ChannelGridFragment.this.
     */
    public static void applyViewType(ChannelGridFragment page, ColumnMode columnMode) {
        page.applyColumnConfig(columnMode);
    }

    public static DetailPresenter getCardAdapter(ChannelGridFragment page) {
        return page.cardAdapter;
    }

    public static void runActionResult(ChannelGridFragment page, TvActivityResult result) {
        page.handleActionResult(result);
    }

    public static FolderItem setCurrentNode(ChannelGridFragment page, FolderItem node) {
        page.currentNode = node;
        return node;
    }

    public static void runContextResult(ChannelGridFragment page, TvActivityResult result) {
        page.onContextResult(result);
    }

    public static void launchChannel(ChannelGridFragment page, PlaylistChannel item, String link) {
        page.openChannel(item, link);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The entrance transition is prepared before the view exists, the view
        // model is built from the argument, and cardAdapter is taken from the selector before any
        // column mode is applied. The host activity must implement MainCallbacks, otherwise the
        // cast below throws.
        super.onCreate(savedInstanceState);
        prepareEntranceTransition();
        playlistLoader = new TaskExecutor();
        long playlistId = getArguments().getLong("playlistid", 0);
        playlistRepository = new PlaylistViewModel(playlistId);
        mHandler = new Handler();

        cardAdapter = (DetailPresenter) mCardPresenterSelector.getPresenter(PlaylistChannel.class);
        mCardPresenterSelector.setHeaderPresenter(contextLauncher);
        currentNode = FolderItem.root();
        optionsHelper = new ActionHandler(this, new ActionHandler.Callback() {
            @Override
            public void onFileSelected(PlaylistChannel channel, String link) {
                // Playback starts only after the parental-control check passes for this channel's
                // group.
                ParentControl.verifyIfNeeded(getActivity(), playlistRepository.containsGroup(channel.groupTitle), new Notifier() {
                    @Override
                    public void onNotify() {
                        // Records the playlists boot mode with this playlist's id before handing
                        // the channel to openChannel.
                        AppSettings.setModeBootloadLastPlayed(BootMode.playlists, playlistId);
                        launchChannel(ChannelGridFragment.this, channel, link);
                    }
                });
            }

            @Override
            public void onResult(Object data) {

            }

            @Override
            public String getStartPath() {
                // Returns channelRef.value from the current holder value, so the holder must
                // already be loaded when this is called.
                return ((ExpiringPlaylist) playlistRepository.getPlaylistHolder().getValue()).channelRef.value;
            }
        });
        ((MainCallbacks) getActivity()).setActivityBaseCallback(getActivityBaseCallback());
        setOnItemViewClickedListener(this);
        setCallback(this);
    }

    private void openChannel(PlaylistChannel item, String link) {

        // Picks the same channel list the grid is showing, so playback works through that list:
        // sorted channels for local bookmarks, the named group's channels for a group, and all
        // channels otherwise. The list is then stamped with the playlist id, the source type and
        // the notified flag before playback is requested.
        boolean isLocalBookmarks = currentNode.scope.isLocalBookmarks();
        Playlist holder;
        switch (currentNode.scope) {
            case local_bookmarks: {
                holder = playlistRepository.getSortedChannels();
                break;
            }
            case group: {
                holder = playlistRepository.findChannels(currentNode.name);
                break;
            }
            default: {
                holder = playlistRepository.getAllChannels();
                break;
            }
        }
        holder.setTimestamp(((ExpiringPlaylist) playlistRepository.getPlaylistHolder().getValue()).getId());
        holder.setType( isLocalBookmarks ? (PlaylistSource.local_bookmarks) : (PlaylistSource.playlist));
        holder.setModified(((ExpiringPlaylist) playlistRepository.getPlaylistHolder().getValue()).isNotified());
        AppSettings.setModeBootloadLastPlayed(BootMode.lastchannel, playlistRepository.getId());
        item.playWithPermission(getActivity(), holder, link, null, (ExpiringPlaylist) playlistRepository.getPlaylistHolder().getValue());
    }

    private void handleActionResult(TvActivityResult result) {
        ChannelSelectionActions.applyActionRequest(this, result);
    }

    /**
     * Starts loading the playlist in the background.
     *
     * @param forceRefresh passed on to the load task
     */
    public void loadPlaylist(boolean forceRefresh) {
        // The subtitle switches to the loading text before the task is queued. loadItems resets it
        // to the ready state.
        updateLoadState(LoadState.loading);

        PlaylistEpgTask task = playlistRepository.createEpgLoader(getActivity(), forceRefresh);
        playlistLoader.submit(task);
    }

    /**
     * Acts only on the currently selected grid item, and only when that item is a channel.
     * ChannelOptionsFragment handles the result first, with a callback that redraws just that
     * card. The switch below then runs grid-specific follow-ups for the same result.
     */
    private void onContextResult(TvActivityResult result) {

        if (result == null)
            return;

        Object item = getSelectedItem();

        if (item == null || !(item instanceof PlaylistChannel))
            return;

        PlaylistChannel channel = (PlaylistChannel) item;

        ChannelOptionsFragment.handleAction(getActivity(), result, channel, new SimpleCallback() {
            @Override
            public void onEvent() {
                refreshItem(item);
            }
        });

        switch (result.actionId) {
            case 1 -> {
                optionsHelper.onItemSelected(channel);
            }
            case 2 -> {
               openChannel(channel,result.text);
            }
            case 10 -> {
                playlistRepository.getSelection().showEpgDetail(this,channel.channelKey);
            }
            // Both action ids restart the EPG service for the playlist.
            case 11, 12 -> {
               playlistRepository.getSelection().restart();
            }
            case 31 -> {
                // Rebuilds only when the local-bookmarks folder heads the grid and the sorted list
                // now holds fewer than two channels, for example 1 or 0.
                if (isLocalBookmarksAtTop() && (playlistRepository.getSortedChannels().size() < 2))
                    refreshItems();
            }
            case 30 -> {
                // Rebuilds only when the local-bookmarks folder is not the first entry.
                if (!isLocalBookmarksAtTop())
                    refreshItems();
            }
            case 34, 35 -> RefreshRegistry.post(RefreshTarget.refreshDashboard);
            default -> {
            }
        }
    }

    /**
     * True only for a non-null, non-empty adapter whose first entry is a FolderItem with
     * local_bookmarks scope. loadItems produces this at the root when the repository has groups.
     */
    public final boolean isLocalBookmarksAtTop() {
        ArrayObjectAdapter adapter = this.mAdapter;
        return (adapter != null && adapter.size() > 0) && adapter.get(0) instanceof FolderItem && ((FolderItem) adapter.get(0)).scope == BookmarkScope.local_bookmarks;
    }


    public void updateLoadState(LoadState state) {

        String emoji;



            // loading shows the loading string. ready sets the title from the holder's programId,
            // sets the badged chapter and builds the subtitle. Any other state clears the
            // subtitle. setSubtitle runs in every case.
            switch (state) {
                case  loading: {
                    emoji = getActivity().getString(R.string.loading);
                    break;
                }
                case ready: {
                    setTitle(((ExpiringPlaylist) playlistRepository.getPlaylistHolder().getValue()).programId);
                    setChapterWithBadge();
                    emoji = buildSubtitle();
                    break;
                }
                default: {
                    emoji = "";
                    break;
                }
            }

        setSubtitle(emoji);
    }

    /**
     * Joins, with ", ", the mode title, the sort label, the hidden text or an empty string, and
     * the item count. The count both selects the plural form through getQuantityString and fills
     * its placeholder.
     */
    public String buildSubtitle() {
        Context activity = getActivity();
        int contentSize = getContentSize(PlaylistChannel.class);
        return StringUtils.join(", ", StringUtils.capitalize(getTitleForMode()), playlistRepository.getSortSettings().getLabel(activity),
                playlistRepository.isReversed() ? getString(R.string.hidden) : "",
                String.format(activity.getResources()
                .getQuantityString(R.plurals.items, contentSize, Integer.valueOf(contentSize))));
    }

    @Override
    public void onDestroy() {
        // Stopping the executor keeps queued loads from running after the fragment is gone, and
        // the items are saved one last time.
        super.onDestroy();
        playlistLoader.stop();
        playlistRepository.saveItems();
    }


    @Override
    public void onConfirm() {

        // In sort mode the current adapter order is saved for the current scope. Once saved, the
        // filter switches to the user sort order if needed, so the saved order is what the rebuilt
        // grid shows. setNormalModeUse runs right away, before that callback.
        if (isSortModeUse())
            playlistRepository.applySortOrder(mAdapter.unmodifiableList(), currentNode.scope, new SimpleCallback() {
                @Override
                public void onEvent() {
                    if (playlistRepository.getFilterSettings() != SortOrder.user)
                        playlistRepository.setSortMode(SortOrder.user);
                    refreshItems();
                    ToastExtended.showDone(getActivity());
                }
            });
        setNormalModeUse();
    }

    @Override
    public void onLeftEdge() {
        // The group picker opens from the left edge only in mode 1.
        if (getModeUse() == 1)
            openGroupPicker();
    }

    @Override
    public void onRightEdge() {
        onOptions();
    }

    /**
     * Because this returns true, loadItems adds the FolderItem.empty() entry whenever the
     * repository has content.
     */
    public boolean showsAddAction() {
        return true;
    }

    public void openGroupPicker() {
        // The keys of the all-channels list serve as the group names. Nothing opens when there are
        // none, and the current node's name is passed along with them.
        ArrayList<String> groupList = this.playlistRepository.getAllChannels().getKeys();
        if (groupList != null && !groupList.isEmpty()) {
            groupLauncher.launch(new TvActivityContracts.OptionsListHolder(groupList, currentNode.name));
        }
    }

    @Override
    public void onBack() {
        // Leaves any selection or sort mode without saving and rebuilds the grid.
        setNormalModeUse();
        refreshItems();
    }

    @Override
    public void onSearch() {
        ActivityTvSearch.showPlaylist(getActivity(), this.playlistRepository.getAllChannels());
    }

    @Override
    public boolean canSelect(Object item) {
        return item instanceof PlaylistChannel;
    }

    @Override
    public void onItemClicked(androidx.leanback.widget.Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder gridRow, Row rowData) {
        handleItemSelection(viewHolder, item, gridRow, rowData);
    }


    @Override
    public void onOptions() {
        int mode = getModeUse();
        // Mode 1 opens the options list only when the playlist holder has a value. Mode 2 opens
        // the group operations menu with no input.
        if (mode == 1)
        if (playlistRepository.getPlaylistHolder() != null && playlistRepository.getPlaylistHolder().getValue() != null) {
            // The options list receives the holder, the inverse of the reversed flag, and the
            // group names.
            this.actionLauncher.launch(new OptionsPairHolder(
                    (ExpiringPlaylist) playlistRepository.getPlaylistHolder()
                    .getValue(), !playlistRepository.isReversed(), playlistRepository.getAllChannels().getKeys()));
        }
        if (mode == 2)
            sortLauncher.launch(null);
    }

    @Override
    public void onRefresh() {
        loadPlaylist(true);
    }

    public String getTitleForMode() {
        String mode;
        // A group shows its own name, and the other scopes use string resources. The result is
        // capitalized for the title and the subtitle.
        switch (currentNode.scope) {
            case local_bookmarks: {
                mode = getString(R.string.bookmarks_local);
                break;
            }
            case group: {
                mode = currentNode.name;
                break;
            }
            default: {
                mode = getString(R.string.all_channels);
                break;
            }
        }
        return StringUtils.capitalize(mode);
    }

    public void exportPlaylist() {
        // Shares the channels of the current scope, named with the same title the grid shows.
        playlistRepository.sharePlaylist(getActivity(), getCurrentSource(), getTitleForMode());
    }

    public Playlist getCurrentSource() {
        // Uses the same scope-to-list mapping as openChannel. loadItems and exportPlaylist both
        // read the current channels through here.
        switch (currentNode.scope) {
            case local_bookmarks: {
                return playlistRepository.getSortedChannels();
            }
            case group: {
                return playlistRepository.findChannels(currentNode.name);
            }
            default:
                return playlistRepository.getAllChannels();
        }
    }

    public void handleItemSelection(androidx.leanback.widget.Presenter.ViewHolder viewHolder,
                                    Object item,
                                    RowPresenter.ViewHolder row,
                                    Row rowData) {

        // A group folder opens the group picker instead of being entered directly. Any other
        // folder becomes currentNode and the grid is rebuilt. optionsHelper.handleAction still
        // receives every clicked item, folders included.
        if (item instanceof FolderItem) {
            FolderItem folderItem = (FolderItem) item;
            if (folderItem.scope == BookmarkScope.group) {
                openGroupPicker();
            } else {
                currentNode = folderItem;
                refreshItems();
            }
        }
        optionsHelper.handleAction(viewHolder, item, row, rowData);
    }

    // Refresh current content
    public void refreshItems() {
        loadItems(true);
    }

    // Load items for current node
    public void loadItems(boolean refresh) {
        // Builds the entries in order: the navigation folder, then the optional empty entry, then
        // the channels of the current source. For example, at the root with groups, content and 5
        // channels, the list is local bookmarks, empty and the 5 channels, which makes 7 entries,
        // and isLocalBookmarksAtTop becomes true. Inside bookmarks or a group, the first entry is
        // a root folder for going back.
        List<Object> items = new ArrayList<>();
        switch (currentNode.scope) {
            case root: {
                if (playlistRepository.hasGroups()) {
                    items.add(FolderItem.localBookmarks());
                }
                break;
            }
            case local_bookmarks: {
                items.add(FolderItem.root());
                break;
            }
            case group: {
                items.add(FolderItem.root());
                break;
            }
            default:
                break;
        }

        if (showsAddAction() && playlistRepository.hasContent())
            items.add(FolderItem.empty());

        Playlist source = getCurrentSource();
        if (source != null)
            items.addAll(source);

        setItems(items);
        // The selection moves to the first entry only when there is one, so an empty grid is not
        // asked for position 0.
        if (mAdapter.size() > 0)
            setSelectedPosition(0);
        // Marking the state ready refreshes the title and the subtitle's item count for the list
        // just set.
        updateLoadState(LoadState.ready);

    }


    /**
     * Applies the column mode to the card presenters.
     *
     * @param colMode column presentation mode
     */
    public final void applyColumnConfig(ColumnMode colMode) {
        mCardPresenterSelector.setPresenterType(colMode);
        changeColumn(colMode);
        // Must follow setPresenterType(), which decides the presenter the selector returns for
        // channels, so cardAdapter points at that presenter.
        cardAdapter = (DetailPresenter) mCardPresenterSelector.getPresenter(PlaylistChannel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The EPG service runs only while the fragment is resumed, and onPause stops it.
        playlistRepository.getSelection().startServiceDefault();
    }

    @Override
    public void onPause() {
        super.onPause();
        playlistRepository.getSelection().stopService();
    }

    @Override
    public boolean onKeyEventsKeyDown(KeyEvent event) {


        if (event.getAction() == KeyEvent.ACTION_DOWN){

            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                // In normal mode, Back outside the root sets the current node's scope to root,
                // rebuilds and consumes the key. Otherwise the default handling applies.
                if (isNormalModeUse() && currentNode.scope != BookmarkScope.root){
                    currentNode.scope = BookmarkScope.root;
                    refreshItems();
                    return true;
                }
            }
        }
        return super.onKeyEventsKeyDown(event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every observer is tied to the view lifecycle. loadPlaylist runs last, so the observers
        // are in place before any data arrives.
        super.onViewCreated(view, savedInstanceState);

       playlistRepository.getPlaylistHolder().observe(getViewLifecycleOwner(), new Observer<ExpiringPlaylist>() {
            @Override
            public void onChanged(ExpiringPlaylist playlistHolder) {
                // The column mode comes from the holder's getAgeRating(). It is applied before the
                // presenter settings below, because applying it swaps the presenter that
                // getCardAdapter returns.
                applyViewType(ChannelGridFragment.this, playlistHolder.getAgeRating());
                EpgService selection = ChannelGridFragment.this.playlistRepository.getSelection();

                // Binds the EPG service using both the argument id and the repository's playlist
                // id.
                selection.bindPlaylist(getArguments()
                      .getLong("playlistid", 0), playlistRepository.getPlaylistId());
                getCardAdapter(ChannelGridFragment.this).setSortSettings(selection);
                getCardAdapter(ChannelGridFragment.this).setExpanded(playlistHolder.reminderSet);
                getCardAdapter(ChannelGridFragment.this).setSelectable(playlistHolder.notified);
                getCardAdapter(ChannelGridFragment.this).setSelectedChannels(getSelectedItems());
                getCardAdapter(ChannelGridFragment.this).setBatchUpdater(playlistRepository.getChannels());

                // A playlist file on a local path cannot be read without storage permission, so
                // the permission is requested. refreshPermissionLauncher then forces a reload if
                // it is granted.
                if (StringUtils.isLocalPath(playlistHolder.channel.url) && !BaseApplication.hasStoragePermission(getActivity())) {
                    refreshPermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }
        });
        playlistRepository.getItemsHolder().observe(getViewLifecycleOwner(), new Observer<Playlist>() {
            @Override
            public void onChanged(Playlist playlist) {
                // Each new item list rebuilds the grid and starts the entrance transition that
                // onCreate prepared.
                refreshItems();
                startEntranceTransitionDelayed();
            }
        });
        playlistRepository.getBatchUpdater().setListener(new UrlCheckQueue.CheckListener() {

            @Override
            public void onResult(UrlCheckQueue.CheckResult item) {
                // The check result's key is the channel itself. Its status is set to success or
                // failure, and only that card is redrawn.
                PlaylistChannel channel = (PlaylistChannel) item.key;
                channel.state = item.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                refreshItem(channel);
            }

            @Override
            public void onQueueChanged() {
                // Empty
            }

            @Override
            public void onComplete() {
              // noop
            }
        });

        playlistRepository.getSelection().getEpgCache().observe(getViewLifecycleOwner(), new Observer<ChannelNameIndex>() {
            @Override
            public void onChanged(ChannelNameIndex epgState) {
                // A change in the EPG cache redraws every card, from position 0 across the whole
                // adapter, so the programme data updates.
                ArrayObjectAdapter adapter = ChannelGridFragment.this.mAdapter;
                adapter.notifyItemRangeChanged(0, adapter.size());
            }
        });
       RefreshRegistry.getInstance().observe(getViewLifecycleOwner(), new Observer<RefreshMap>() {
           @Override
           public void onChanged(RefreshMap refreshMap) {

               // Only the refreshEpgs target is handled here. It restarts the EPG service and is
               // then removed, so each post triggers one restart.
               boolean hasRefreshEpgs = RefreshRegistry.contains(RefreshTarget.refreshEpgs);
               if (hasRefreshEpgs) {
                   playlistRepository.getSelection().restart();
                   RefreshRegistry.remove(RefreshTarget.refreshEpgs);
               }
           }
       });

        setChapter(getString(R.string.playlist));

        loadPlaylist(false);
    }
}
