/*
 * Shows a Leanback browse screen whose rows of dashboard cards (modes, EPG sources, apps,
 * playlists, channels, settings) are rebuilt from each emission of a NavigationViewModel. onCreate
 * wires presenters, the row adapter and the click handler, then registers a package broadcast
 * receiver. onViewCreated attaches observers for refresh flags, sync work, the EPG cache,
 * dashboard data and purchases. It then waits one second before asking the store to load and
 * starting the entrance transition. Results from option screens return through launchers
 * registered as fields and are applied to the item selected in the matching row, usually followed
 * by a store refresh.
 */
package app.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvFragments;
import com.calrinor.iptv.ui.tv.activities.ActivityTvOptions;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;
import com.calrinor.iptv.ui.tv.views.TitleViewTvBase;
import com.calrinor.iptv.universalsync.USWork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import app.rows.RowFactory;
import app.util2.StringUtils;
import app.bookmarks.NavigationViewModel;
import app.database.DatabaseManager;
import androidx.work.WorkInfo;
import app.common.AppSettings;
import app.common.TvActivityContracts;
import app.common.TvActivityContracts.TvActivityResult;
import app.common.TvThemeColors;
import app.display.DrawableLoader;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import app.ui.presenters.PresenterSelector;
import app.ui.presenters.IconHeaderItem;
import app.ui.presenters.IconHeaderPresenter;
import app.ui.presenters.CustomRowPresenter;
import app.ui.presenters.PlainRowPresenter;
import app.ui.presenters.AdaptiveRowPresenter;
import app.rows.SelectableRow;
import app.rows.GridRow;
import app.rows.BasicRow;
import app.util2.AppListManager;
import app.menu.CardBinder;
import app.tv.actions.ActionHandler;
import app.epg.EpgService;
import app.epg.ChannelNameIndex;
import app.display.BootMode;
import app.display.MainSection;
import app.defaults.DashboardSection;
import app.defaults.Playlist;
import app.defaults.PlayerSetting;
import app.dashboard.model.DashboardCard;
import app.model.FavoriteItem;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.settings2.MenuItem2;
import app.options.EpgActionsFragment;
import app.options.PlaylistActionsFragment;
import app.options.ChannelOptionsFragment;
import app.backup.ProductAccess;
import app.ntp.TimeSyncTask;
import app.task.PostTask;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshMap;
import app.refresh.RefreshTarget;
import app.callback2.SimpleCallback;
import com.calrinor.iptv.ui.tv.activities.MainCallbacks;
import androidx.lifecycle.Observer;

public class DashboardFragment extends BrowseSupportFragment {

    /**
     * Created in onCreate after setupDashboard; its dashboard events drive buildRows, and
     * refreshApps is the common way every handler here asks for a rebuild.
     */
    public NavigationViewModel dashboardStore;
    public PresenterSelector rowPresenter;
    /**
     * EPG service handed to the channel card binder in setupDashboard, started in onResume,
     * stopped in onPause and restarted when EPG data must be reloaded.
     */
    public EpgService dataPresenter;
    public ArrayObjectAdapter rowsAdapter;
    public GridRow channelRow;
    /**
     * playlistRow holds the modes row built from defaultItems, epgRow the EPG row and epgRowHolder
     * the playlists row; each is set only when buildRows builds that row, so it stays null until
     * then and keeps its last row if a later rebuild skips that section.
     */
    public SelectableRow playlistRow, epgRow, epgRowHolder;
    public ActionHandler clickListener;
    /**
     * Set true after the first dashboard event is handled, so handleShortcutSelection runs once
     * per fragment instance rather than on every rebuild.
     */
    public boolean dataLoaded = false;

    /**
     * Two rows count as the same item only when both are SelectableRow with equal ids; any other
     * pair is treated as different and replaced. areContentsTheSame returns false, so every
     * matched row is still rebound on each setItems call.
     */
    public DiffCallback rowsDiffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            if (oldItem instanceof SelectableRow && newItem instanceof SelectableRow) {
                SelectableRow o1 = (SelectableRow) oldItem;
                SelectableRow o2 = (SelectableRow) newItem;
                return o1.getId() == o2.getId();
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return false;
        }
    };

    /**
     * Registered in onCreate with a package-scheme filter and unregistered in onDestroy, so it
     * lives with the fragment rather than with its view.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refresh the dashboard whenever a package is added or removed.
            dashboardStore.refreshApps();
        }
    };

    /**
     * AndroidX requires result launchers to be registered before the fragment reaches the created
     * state, which is why this and the other launchers are field initializers. This one is
     * launched by the third orb with no input; a non-null index goes to openMainTab, and a null
     * result does nothing.
     */
    public ActivityResultLauncher tabResultLauncher = registerForActivityResult(
            new TvActivityContracts.ClassExtraContract(ActivityTvOptions.class, 100),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((Integer) result);
                }

                public void handleResult(Integer selectedTabIndex) {
                    if (selectedTabIndex != null) {
                        openMainTab(selectedTabIndex);
                    }
                }
            }
    );

    /**
     * Launched with true by the newplaylist_short menu action; the dashboard is refreshed only
     * when the returned long is not -1.
     */
    public ActivityResultLauncher historyResultLauncher = registerForActivityResult(
            new TvActivityContracts.ModifyDashboardContract200(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((TvActivityResult) result);
                }

                public void handleResult(TvActivityResult result) {
                    if (result != null && result.longValue.longValue() != -1L) {
                        dashboardStore.refreshApps();
                    }
                }
            }
    );

    /**
     * Handed to the row presenter as its label launcher in setupDashboard; results go to
     * handleEpgResult, which acts on the item selected in the playlists row (epgRowHolder).
     */
    public ActivityResultLauncher playlistResultLauncher = registerForActivityResult(
            new TvActivityContracts.CardReminderContract1002(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((TvActivityResult) result);
                }

                public void handleResult(TvActivityResult result) {
                    handleEpgResult(result);
                }
            }
    );

    /**
     * Launched with true by the newepg_short menu action and follows the same rule as
     * historyResultLauncher: refresh unless the returned long is -1.
     */
    public ActivityResultLauncher epgResultLauncher = registerForActivityResult(
            new TvActivityContracts.ModifyDashboardContract201(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((TvActivityResult) result);
                }

                public void handleResult(TvActivityResult result) {
                    if (result != null && result.longValue.longValue() != -1L) {
                        dashboardStore.refreshApps();
                    }
                }
            }
    );

    /**
     * Handed to the row presenter as its card launcher; results go to handlePlaylistResult, which
     * acts on the item selected in the EPG row (epgRow).
     */
    public ActivityResultLauncher channelResultLauncher = registerForActivityResult(
            new TvActivityContracts.CardObjectContract1003(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((TvActivityResult) result);
                }

                public void handleResult(TvActivityResult result) {
                    handlePlaylistResult(result);
                }
            }
    );

    /**
     * Handed to the row presenter as its header launcher; results go to handleChannelResult, which
     * acts on the item selected in the channel grid.
     */
    public ActivityResultLauncher settingsResultLauncher = registerForActivityResult(
            new TvActivityContracts.CardDashboardContract1000(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((TvActivityResult) result);
                }

                public void handleResult(TvActivityResult result) {
                    handleChannelResult(result);
                }
            }
    );

    public ActivityResultLauncher lastChannelResultLauncher = registerForActivityResult(
            new TvActivityContracts.CardAppItemContract1005(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((TvActivityResult) result);
                }

                public void handleResult(TvActivityResult result) {
                }
            }
    );

    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The casts of getTitleView() to TitleViewTvBase in onViewCreated and setOrbOptions depend
        // on the view this layout inflates.
        return inflater.inflate(R.layout.tv_titleview_base_include, parent, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with startEntranceTransition in the delayed runnable in onViewCreated, so the
        // browse UI waits for the first load before animating in.
        prepareEntranceTransition();
        BaseApplication.scheduleStartupWork(getActivity());

        dataPresenter = new EpgService();

        // Must follow the creation of dataPresenter, because setupDashboard hands it to the
        // channel card binder; swapping the two lines would give the binder a null callback.
        setupDashboard();

        // Created after setupDashboard because setupDashboard refers to the store only inside
        // callbacks that run later.
        dashboardStore = new NavigationViewModel();

        if (AppSettings.isEpgTimeCheck()) {
            TimeSyncTask.checkDeviceTime(getActivity());
        }

        // Create an IntentFilter to listen for package install and uninstall actions
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as their data, and an IntentFilter with actions
        // but no data scheme would not match them.
        filter.addDataScheme("package");

        // Register the receiver with the system
        getActivity().registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The three flags are checked in a fixed priority: dashboard refresh, then
        // parental-control refresh, then EPG refresh. Each early return means only the first flag
        // present is handled in a given change, and any other flag stays in the registry until a
        // later change. Each handled flag is removed so it is not acted on twice.
        RefreshRegistry.getInstance()
                .observe(getViewLifecycleOwner(), new Observer<RefreshMap>() {
                    @Override
                    public void onChanged(RefreshMap data) {
                        RefreshTarget dashboard = RefreshTarget.refreshDashboard;

                        if (RefreshRegistry.contains(dashboard)) {
                            dashboardStore.refreshApps();
                            RefreshRegistry.remove(dashboard);

                            return;
                        }

                        dashboard = RefreshTarget.refreshDashboardParentControl;

                        if (RefreshRegistry.contains(dashboard)) {
                            // Clearing the modes row empties its cards in place instead of
                            // rebuilding the row list.
                            if (playlistRow != null) {
                                playlistRow.clearItems();
                            }

                            RefreshRegistry.remove(dashboard);

                            return;
                        }

                        dashboard = RefreshTarget.refreshEpgs;

                        if (RefreshRegistry.contains(dashboard)) {
                            if (epgRow != null) {
                                epgRow.clearItems();
                            }

                            // The EPG row is emptied before the service restarts so stale entries
                            // are not shown while data reloads.
                            dataPresenter.restart();
                            RefreshRegistry.remove(dashboard);
                        }
                    }
                });

        // For each WorkInfo of the unique sync work, the modes row is cleared; an empty list
        // leaves it alone, and the state of each task is not looked at.
        BaseApplication.getWorkManager().getWorkInfosForUniqueWorkLiveData(USWork.uniqueWorkName)
                        .observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {

                @Override
                public void onChanged(List<WorkInfo> tasks) {
                    for (WorkInfo task : tasks) {
                        if (playlistRow != null) {
                            playlistRow.clearItems();
                        }
                    }
                }
        });

        // Any new EPG channel index empties the channel grid, and the row itself is kept.
        dataPresenter.getEpgCache().observe(getViewLifecycleOwner(), new Observer<ChannelNameIndex>() {
            @Override
            public void onChanged(ChannelNameIndex data) {
                if (channelRow != null) {
                    channelRow.clearItems();
                }
            }
        });
        dashboardStore.getDashboardEvents().observe(getViewLifecycleOwner(), new Observer<Pair<List<DashboardCard>, List<FavoriteItem>>>() {

            @Override
            public void onChanged(Pair<List<DashboardCard>, List<FavoriteItem>> data) {
                onDataChanged(data);
            }

            // Rows are rebuilt first so that the boot-mode screen opened on the first event starts
            // on top of a filled dashboard.
            private void onDataChanged(Pair<List<DashboardCard>, List<FavoriteItem>> data) {
                buildRows(data.first, data.second);

                if (!dataLoaded) {
                    handleShortcutSelection();
                }

                dataLoaded = true;
            }
        });
        // Each change in purchased products re-evaluates the premium card in the modes row and
        // reloads the badge logo.
        ProductAccess.getProductStore().observe(getViewLifecycleOwner(), new Observer<HashSet>() {
            @Override
            public void onChanged(HashSet data) {
                updatePremiumPosition(data);
                setBadgeDrawable(DrawableLoader.Images.getDrawable(getActivity(), BaseApplication.getLogoRes()));
            }
        });

        // Removes finished work records from WorkManager so the sync-work observer above does not
        // keep reporting old tasks.
        BaseApplication.getWorkManager().pruneWork();

        // The options orb starts hidden; handleOrbAction still routes orb3 to the tab launcher
        // when it is shown.
        setOrbOptions(false);

        // A Handler built with no looper uses the current thread's looper. The one-second delay
        // postpones the first load and the entrance transition; the data itself arrives later
        // through the dashboard events observer registered above.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dashboardStore.loadApps();
                startEntranceTransition();
            }
        }, 1000L);

        ((TitleViewTvBase) getTitleView())
                .setOrbIcons(R.drawable.tv_orb_search, R.drawable.tv_orb_refresh, R.drawable.tv_orb_option);
    }

    @Override
    public void onDestroy() {
        // The package receiver is unregistered here, matching its registration in onCreate;
        // skipping this would leak the receiver past the fragment.
        super.onDestroy();
        BaseApplication.initLibraries();
        getActivity().unregisterReceiver(packageReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainCallbacks) getActivity()).onChildFragmentStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainCallbacks) getActivity()).onChildFragmentStopped();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The EPG service runs only while the fragment is resumed: it is stopped here and started
        // again in onResume.
        dataPresenter.stopService();
    }

    @Override
    public void onResume() {
        super.onResume();
        dataPresenter.startServiceDefault();
    }

    /**
     * Shows or hides the third orb of the custom title view.
     */
    public void setOrbOptions(boolean visibility) {
        ((TitleViewTvBase) getTitleView()).setThirdOrbVisible(visibility);
    }

    // Opens the screen configured as boot mode once the dashboard data first arrives.
    private void handleShortcutSelection() {

        // Modes not listed here fall through and leave the dashboard in front.
        switch (AppSettings.getModeBootload()) {
            case history:
                ActivityTvFragments.launchHistory(this);
                break;
            case bookmark:
                ActivityTvFragments.launchBookmarks(this);
                break;
            case playlists:
                ActivityTvFragments.launchPlaylistGrid(this);
                break;
            case lastplaylist:
                // A stored value of 0 means no playlist was saved, and no lookup is made.
                long lastUsedPlaylist = AppSettings.getModeBootloadLastUsedPlaylist();

                if (lastUsedPlaylist != 0) {
                    // Kept as a local because inside the anonymous callback `this` refers to the
                    // callback, not the fragment.
                    DashboardFragment fragment1 = this;

                    // run checks that the saved playlist still exists in the database, and
                    // onFinish opens it only when it does, so a deleted playlist leaves the user
                    // on the dashboard.
                    PostTask.execute(new PostTask.PostCallback() {

                        public boolean hasPlaylist = false;

                        @Override
                        public void run() {
                            hasPlaylist = DatabaseManager.getDatabase().playlistDao().getPlaylistById(lastUsedPlaylist) != null;
                        }

                        @Override
                        public void onFinish() {
                            if (hasPlaylist) {
                                ActivityTvFragments.loadChannel((Fragment) fragment1, lastUsedPlaylist);
                            }
                        }
                    });
                }

                break;
            case lastchannel:
                // A stored value of -1 means no channel was saved, and nothing is opened.
                long lastChannelId = AppSettings.getModeBootloadLastPlayedChannel();

                if (lastChannelId != -1) {

                    PostTask.execute(new PostTask.PostCallback() {

                        // Filled by run and read by onFinish. playlist stays null for any
                        // last-played mode the switch does not list, and onFinish then does
                        // nothing.
                        public Playlist playlist;
                        public String channelName = "";
                        public ProgramReminder channel;

                        @Override
                        public void run() {

                            switch (AppSettings.getModeBootloadLastPlayedMode()) {
                                case history:
                                    playlist = Playlist.fromEntries(DatabaseManager.getDatabase().getModeBootloadLastPlayedPlaylistIdDao()
                                            .getRecentlyUsed());
                                    break;
                                case bookmark:
                                    long playlistId = AppSettings.getModeBootloadLastPlayedPlaylistId();

                                    // A playlist id of 0 selects all bookmarks, and any other id
                                    // limits bookmarks to that playlist.
                                    if (playlistId == 0) {
                                        playlist = Playlist.fromEntries(DatabaseManager.getDatabase().getModeBootloadLastPlayedPlaylistIdDao()
                                                .getBookmarks());
                                    } else {
                                        playlist = Playlist.fromEntries(DatabaseManager.getDatabase().getModeBootloadLastPlayedPlaylistIdDao()
                                                .getBookmarksByGlobal(playlistId));
                                    }

                                    break;
                                case dashboard:
                                    playlist = Playlist.fromEntries(DatabaseManager.getDatabase().getModeBootloadLastPlayedPlaylistIdDao()
                                            .getDashboardChannels());
                                    break;
                                case lastchannel:
                                    // Reuses the playlistId declared in the bookmark case, since
                                    // all cases share one switch block; it is assigned fresh here
                                    // before use.
                                    playlistId = AppSettings.getModeBootloadLastPlayedPlaylistId();

                                    if (playlistId != -1) {
                                        // The channel list is built only if the playlist record
                                        // still exists, using its schedule; its channel reference
                                        // value becomes channelName and later takes part in
                                        // choosing the player.
                                        channel = DatabaseManager.getDatabase().playlistDao().getPlaylistById(playlistId);

                                        if (channel != null) {
                                            playlist = Playlist.fromChannels(
                                                    DatabaseManager.getDatabase().getModeBootloadLastPlayedPlaylistIdDao()
                                                        .getPlaylistChannels(playlistId),
                                                channel.schedule
                                            );
                                            channelName = channel.channelRef.value;
                                        }
                                    }

                                    break;
                            }
                        }

                        @Override
                        public void onFinish() {

                            if (playlist != null) {

                                try {
                                    // Looks up the saved channel id inside the rebuilt playlist,
                                    // and a missing channel opens nothing.
                                    PlaylistChannel item = playlist.findEntry(lastChannelId);

                                    if (item != null) {
                                        // channelName is passed ahead of the item's own player
                                        // name, and the result is passed to choose with
                                        // "internal_exo" as the other argument.
                                        String preferredPlayer = PlayerSetting.firstNonEmpty(channelName, item.getPlayerName());

                                        item.showOptionsMenu(getActivity(), playlist,
                                                PlayerSetting.choose(preferredPlayer, "internal_exo"));
                                    }
                                } catch (Exception e) {
                                    // Any failure while finding or opening the channel is printed
                                    // and swallowed, so startup stays on the dashboard.
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * Leanback picks the row presenter by class: ListRow, BasicRow and GridRow each map to their
     * own presenter, and a row of another class would have no presenter.
     */
    public final void setupDashboard() {
        Context ppContext = getContext();

        setHeadersState(HEADERS_ENABLED);
        setBrandColor(TvThemeColors.getInstance(getActivity()).getMenuBackground());

        Drawable ppLogo = DrawableLoader.Images.getDrawable(ppContext, R.drawable.logo_app);
        setBadgeDrawable(ppLogo);
        setTitle(ppContext.getString(R.string.dashboard));

        ClassPresenterSelector pp = new ClassPresenterSelector();
        pp.addClassPresenter(ListRow.class, new CustomRowPresenter());
        pp.addClassPresenter(BasicRow.class, new PlainRowPresenter());
        pp.addClassPresenter(GridRow.class, new AdaptiveRowPresenter());

        rowPresenter = new PresenterSelector(this);
        // Replaces the default ProgramListItem presenter with one whose callback is the EPG
        // service, so channel cards can reach EPG data; this relies on createPresenter returning a
        // CardBinder for that class.
        CardBinder cb = (CardBinder)rowPresenter.createPresenter(ProgramListItem.class);
        cb.setCallback(dataPresenter);
        rowPresenter.putPresenter(ProgramListItem.class, cb);
        // These four launchers let cards and headers open option screens whose results return to
        // the handlers above.
        rowPresenter.setIconPresenter(lastChannelResultLauncher);
        rowPresenter.setCardPresenter(channelResultLauncher);
        rowPresenter.setHeaderPresenter(settingsResultLauncher);
        rowPresenter.setLabelPresenter(playlistResultLauncher);

        rowsAdapter = new ArrayObjectAdapter(pp);

        setAdapter(rowsAdapter);

        clickListener = new ActionHandler(this, new ActionHandler.Callback() {

            @Override
            public void onFileSelected(PlaylistChannel channel, String player) {
                // Records the dashboard as the last-played mode with -1 as the id, so the
                // lastchannel boot mode later rebuilds the channel list from the dashboard.
                AppSettings.setModeBootloadLastPlayed(BootMode.dashboard, -1L);

                startPlayback(channel, player);
            }

            @Override
            public String getStartPath() {
                return null;
            }

            @Override
            public void onResult(Object result) {
                // ProgramReminder results are ignored here, and only MenuItem2 actions for a new
                // playlist or new EPG open their screens.
                if (result instanceof ProgramReminder) {
                    return;
                }

                if (result instanceof MenuItem2) {
                    MenuItem2 action = (MenuItem2) result;

                    switch (action.getType()) {
                        case newplaylist_short:
                            historyResultLauncher.launch(true);
                            break;
                        case newepg_short:
                            epgResultLauncher.launch(true);
                            break;
                    }
                }
            }
        });
        setOnItemViewClickedListener(clickListener);

        // A new IconHeaderPresenter is created for every header request.
        setHeaderPresenterSelector(new androidx.leanback.widget.PresenterSelector() {
            @Override
            public androidx.leanback.widget.Presenter getPresenter(Object item) {
                return new IconHeaderPresenter(getActivity());
            }
        });

        // All orbs share this listener and are told apart by view id in handleOrbAction.
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOrbAction(v.getId());
            }
        });
    }

    /**
     * Acts on the item selected in the EPG row, and only when it is a ProgramRecord. Both
     * callbacks given to the EPG action handler refresh the dashboard, so either outcome rebuilds
     * the rows.
     */
    public final void handlePlaylistResult(TvActivityResult result) {
        Object o = epgRow.getSelectedItem();

        if (o != null && o instanceof ProgramRecord) {
            EpgActionsFragment.handleEpgAction(getActivity(), result, (ProgramRecord) o, false, new SimpleCallback() {

                @Override
                public void onEvent() {
                    dashboardStore.refreshApps();
                }
            }, new SimpleCallback() {

                @Override
                public void onEvent() {
                    dashboardStore.refreshApps();
                }
            });
        }

    }

    /**
     * Acts on the item selected in the playlists row (epgRowHolder), and only when it is a
     * ProgramReminder. Both callbacks refresh the dashboard.
     */
    public final void handleEpgResult(TvActivityResult result) {
        Object o = epgRowHolder.getSelectedItem();

        if (o != null && o instanceof ProgramReminder) {
            PlaylistActionsFragment.handleAction(getActivity(), result, (ProgramReminder)o, false, new SimpleCallback() {

                @Override
                public void onEvent() {
                    dashboardStore.refreshApps();
                }
            }, new SimpleCallback() {

                @Override
                public void onEvent() {
                    dashboardStore.refreshApps();
                }
            });
        }

    }

    /**
     * ChannelOptionsFragment handles the result first, and its callback drops the selected card
     * from the grid. The action id then picks a local step: for example, id 2 plays the selection
     * with result.text as the player name, 35 moves the selected card by one position, and 71
     * opens the channel's playlist by database id. Any other id does nothing here.
     */
    public final void handleChannelResult(TvActivityResult result) {
        if (result == null) {
            return;
        }

        Object o = channelRow.getSelectedItem();

        if (o != null && o instanceof PlaylistChannel) {
            PlaylistChannel selection = (PlaylistChannel) o;

            ChannelOptionsFragment.handleAction(getActivity(), result, selection, new SimpleCallback() {

                @Override
                public void onEvent() {
                    channelRow.removeSelectedItem();
                }
            });

            switch (result.actionId) {
                case 1:
                    clickListener.onItemSelected(selection);
                    break;
                case 2:
                    startPlayback(selection, result.text);
                    break;
                case 10:
                    dataPresenter.showEpgDetail(this, selection.channelKey);
                    break;
                case 11:
                case 12:
                    dataPresenter.restart();
                    break;
                case 35:
                    channelRow.moveSelectedItem(1);
                    break;
                case 71:
                    ActivityTvFragments.loadChannel(this, selection.databaseId);
                    break;
            }
        }
    }

    /**
     * Only indices 3, 4 and 5 open a sort screen, for playlists, EPGs and channels in that order;
     * any other index is ignored. The argument must not be null, which the launcher callback
     * checks.
     */
    public final void openMainTab(Integer selectedTabIndex) {

        switch (selectedTabIndex) {
            case 3:
                ActivityTvFragments.launchSortMode(this, MainSection.playlists);
                break;
            case 4:
                ActivityTvFragments.launchSortMode(this, MainSection.epgs);
                break;
            case 5:
                ActivityTvFragments.launchSortMode(this, MainSection.channels);
                break;
        }
    }

    /**
     * Builds the playlist from the card list of the store's latest dashboard event, so it assumes
     * an event has already arrived. An empty player name falls back to the channel's own player
     * name.
     */
    public final void startPlayback(PlaylistChannel channel, String playerName) {
        channel.showOptionsMenu(getActivity(), Playlist.fromEntries((List) ((Pair) dashboardStore.getDashboardEvents().getValue()).first),
                TextUtils.isEmpty(playerName) ? channel.getPlayerName() : playerName);
    }

    /**
     * Every app row, whether the full list or a favorite group, gets header id -5 and the apps
     * icon. With multirow enabled the row is a grid built with the arguments 2 and 5, otherwise a
     * single selectable row.
     */
    public final SelectableRow buildHeaderRow(ArrayList data, String title) {

        if (AppSettings.isDashboardAppsMultirow()) {
            return RowFactory.createGridRowWithItem(rowPresenter, data,
                    new IconHeaderItem(1, -5L, title, R.drawable.tv_headermenu_apps),
                    2, 5);
        } else {
            return RowFactory.createSelectableRow(rowPresenter, data,
                    new IconHeaderItem(1, -5L, title, R.drawable.tv_headermenu_apps));
        }
    }

    /**
     * Finds the first premium card in the modes row. If premium is owned, that card is removed;
     * otherwise one is added at position 0 when none exists. For example, a row [A, premium, B]
     * with premium owned becomes [A, B], and [A, B] without premium becomes [premium, A, B].
     */
    public void updatePremiumPosition(HashSet items) {

        if (playlistRow != null) {
            Integer premiumIdx = null;

            for (int i = 0; i < playlistRow.getAdapter().size(); i++) {

                if (playlistRow.getAdapter().get(i) instanceof DashboardCard) {

                    if (((DashboardCard)playlistRow.getAdapter().get(i)).getType() == DashboardSection.premium) {
                        premiumIdx = i;

                        break;
                    }
                }
            }

            if (ProductAccess.hasPremium()) {

                if (premiumIdx != null) {
                    ((ArrayObjectAdapter)playlistRow.getAdapter()).removeItems(premiumIdx, 1);
                }

                return;
            }

            if (premiumIdx == null) {
                ((ArrayObjectAdapter) playlistRow.getAdapter()).add(0, new DashboardCard(DashboardSection.premium));
            }
        }
    }

    /**
     * orb1 opens search, orb2 reloads the dashboard, and orb3 opens the options screen whose
     * chosen tab comes back through tabResultLauncher.
     */
    public final void handleOrbAction(int orbId) {
        switch (orbId) {
            case R.id.orb1:
                ActivityTvSearch.startSearch(this);
                break;
            case R.id.orb2:
                dashboardStore.refreshApps();
                break;
            case R.id.orb3:
                tabResultLauncher.launch(null);
                break;
        }
    }

    /**
     * Builds a fresh row list in section order and hands it to the adapter in one call. An empty
     * visibility setting shows every section. Otherwise only sections whose key is listed are
     * built, so a setting naming two keys keeps just those two.
     */
    public final void buildRows(List<DashboardCard> channels, List<FavoriteItem> apps) {
        ArrayList rows = new ArrayList();
        HashSet visibleModes = StringUtils.splitToSet(AppSettings.getDashboardModesVisible(), ",");
        ArrayList<MainSection> sections = MainSection.getOrderedSections();

        for (MainSection section : sections) {
            if (visibleModes.size() != 0 && !visibleModes.contains(section.getKey())) {
                continue;
            }

            switch (section) {
                case modes:
                    rows.add(playlistRow = RowFactory.createSelectableRow(rowPresenter,
                            dashboardStore.defaultItems(),
                            new IconHeaderItem(1, -1L,
                                    getString(R.string.modes), R.drawable.tv_headermenu_modes)));
                    break;
                case epgs:
                    // The EPG row is added only when at least one EPG card exists, and epgRow
                    // keeps its previous value otherwise.
                    List epgs = dashboardStore.filterByType(channels, DashboardSection.epg);

                    if (epgs.size() > 0) {
                        rows.add(epgRow = RowFactory.createSelectableRow(rowPresenter, epgs,
                                new IconHeaderItem(1, -4L,
                                        getString(R.string.epgs), R.drawable.tv_headermenu_epgs)));
                    }
                    break;
                case apps:

                    if (AppSettings.isDashboardAppsEnabled()) {
                        // When apps are enabled, the full launchable-app row comes first if
                        // allowed, then one row per favorite group titled with the group name. A
                        // group whose package names resolve to no app gets no row.
                        AppListManager appListManager = new AppListManager(getContext());

                        if (AppSettings.isDashboardShowAllApps()) {
                            rows.add(buildHeaderRow(appListManager.toAppInfoList(appListManager.getLaunchableApps()),
                                    getString(R.string.apps)));
                        }

                        if (apps != null) {

                            for (FavoriteItem favorite : apps) {
                                ArrayList resolveInfos = appListManager.getAppsByPackageNames(favorite.itemTitle);

                                if (resolveInfos != null && !resolveInfos.isEmpty()) {
                                    ArrayList appInfoList = appListManager.toAppInfoList(resolveInfos);

                                    if (appInfoList != null && !appInfoList.isEmpty()) {
                                        rows.add(buildHeaderRow(appInfoList, favorite.groupName));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case playlists:
                    List playlists = dashboardStore.filterByType(channels, DashboardSection.playlist);

                    if (playlists.size() > 0) {

                        // The general playlist card is put in front only when real playlists
                        // exist, so it never appears alone.
                        if (AppSettings.isGeneralPlaylistUse()) {
                            playlists.add(0, new DashboardCard(DashboardSection.playlist_general));
                        }

                        rows.add(epgRowHolder = RowFactory.createSelectableRow(rowPresenter, playlists,
                                new IconHeaderItem(1, -3L,
                                        getString(R.string.playlists), R.drawable.tv_headermenu_playlists)));
                    }

                    break;
                case channels:
                    ArrayList<ProgramListItem> chList = new ArrayList<>();

                    // Channel cards carry a ProgramListItem as their data, and only those cards go
                    // into the grid.
                    for (DashboardCard card : channels) {

                        if (card.getType() == DashboardSection.channel) {
                            chList.add((ProgramListItem) card.getData());
                        }
                    }

                    if (chList.size() > 0) {
                        rows.add(channelRow = RowFactory.createGridRowWithItem(rowPresenter, chList,
                                new IconHeaderItem(1, -2L,
                                        StringUtils.formatTitle(getString(R.string.channels)), R.drawable.tv_headermenu_channels), 2, 7));
                        // The EPG service is bound to the same channel list shown in the grid,
                        // with -1 as the id.
                        dataPresenter.bindSource(Playlist.fromEntries(chList), -1L);
                    }
                    break;
                case settings:
                    rows.add(RowFactory.createRowWithItem(rowPresenter, SettingsFragment.getSettingKeys(),
                            new IconHeaderItem(1, -20L,
                                    getString(R.string.settings), R.drawable.tv_headermenu_settints)));
                    break;
            }
        }

        // The diff callback keeps matching SelectableRow instances in place, while every other row
        // is replaced.
        rowsAdapter.setItems(rows, rowsDiffCallback);
    }
}
