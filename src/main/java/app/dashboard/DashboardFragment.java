/*
 * Shows the dashboard as a grid of cards. A NavigationViewModel supplies the card list through
 * LiveData, and that list fills the adapter and drives the options menu. onCreate builds the
 * column sizer and undo helper. onViewCreated first calls setupList, which registers the renderer,
 * click and long-click handlers, drag and swipe editing, and the view model, and only then may it
 * load the dashboard. Adding, removing, reordering and clearing cards go through the adapter and
 * are saved with saveItemOrder, and all but reordering also rebuild the menu. A lock setting
 * decides whether editing uses drag and swipe or long-press context menus.
 */
package app.dashboard;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchFileManager;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchBookmarks;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchEpgChannels;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchHistory;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchMain;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPlaylistChannels;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPlaylistGeneral;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchSearchEpgProgram;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchSearchPlaylistChannel;
import com.calrinor.iptv.universalsync.USWork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.defaults.DashboardSection;
import app.defaults.LoadState;
import app.defaults.Playlist;
import app.defaults.PlayerSetting;

import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.ProgramReminderRecord;
import app.model.ReminderProgram;

import app.dashboard.model.DashboardCard;
import app.dashboard.model.ItemBase;

import app.ui.recycler.LayoutSizer;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.SwipeDragCallback;
import app.ui.recycler.ViewEventListener;

import app.ui.grid.GridSpacingDecoration;

import app.iptv.renderer.DashboardRenderer;

import app.util2.DeviceInfo;
import app.util2.StringUtils;
import app.util2.SubMenuBuilder;

import app.common.AppSettings;

import app.backup.ProductAccess;

import app.display.BootMode;

import parentcontrol.ParentControl;

import app.bookmarks.NavigationViewModel;

import app.refresh.RefreshMap;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.callback2.Notifier;
import app.callback2.SimpleCallback;

import app.sync2.SyncManager;
import app.sync2.SyncResult;
import app.sync2.SyncSettings;

import androidx.lifecycle.Observer;

import androidx.work.WorkInfo;

import app.undo.UndoHelper;

/**
 * Also reacts to load-state changes by updating the action bar title and subtitle.
 */
public class DashboardFragment extends RecyclerListFragment implements LoadState.LoadListener
{
    /**
     * Gives the column count for each orientation, read from AppSettings through the provider
     * built in onCreate.
     */
    public LayoutSizer            columnManager;
    /**
     * Renderer for the cards, created and registered with the adapter in setupList; refreshItems
     * reloads its resources.
     */
    public DashboardRenderer      dragHelper;
    public UndoHelper             undoHelper;
    /**
     * Set by the channel context menu's select-icon and link-EPG actions, and cast to a
     * DashboardCard when request 11000 returns OK.
     */
    public Object                 pendingItem;    // item waiting for the activity result
    /**
     * Assigned in setupList, so anything using it must run after onViewCreated has called
     * setupList.
     */
    public NavigationViewModel viewModel;

    public DashboardFragment() {
    }

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    /**
     * Saves the current card order (saved, if given, runs once it is stored), rebuilds the options
     * menu (its add submenu depends on which cards are present) and tells SyncSettings the data
     * changed.
     */
    private void refreshAll(SimpleCallback saved) {
        viewModel.saveItemOrder(getAdapter().getItems(), saved);
        getActivity().invalidateOptionsMenu();
        SyncSettings.onDataChanged();
    }

    @Override
    public void onStateChanged(LoadState state) {
        // The host activity must be a AppCompatActivity, or this cast throws.
        ActionBar actionBarController = ((AppCompatActivity)getActivity()).getSupportActionBar();

        // Only loading, ready and error touch the bar; any other state leaves the title and
        // subtitle as they were.
        switch (state)
        {
            case loading:
                actionBarController.setTitle(R.string.app_name);
                actionBarController.setSubtitle(R.string.loading);
                break;

            case ready:
            case error:
                actionBarController.setTitle(R.string.app_name);
                actionBarController.setSubtitle(StringUtils.toDisplayText(getString(R.string.dashboard)));
                break;
        }
    }

    @Override
    public String getItemName(Object item) {
        FragmentActivity context = getActivity();
        // Anything other than a DashboardCard gets an empty name.
        if (item instanceof DashboardCard) {
            return ((DashboardCard) item).getTitle(context);
        }
        return "";
    }

    public void loadBookmarks() {
        applyBookmarks((HashSet) ProductAccess.getProductStore().getValue());
    }

    public void applyBookmarks(HashSet bookmarks) {
    }


    /**
     * Callers remove the card from the adapter themselves; this clears the card's flag in the view
     * model, then saves the order and rebuilds the menu so the add submenu is recomputed from the
     * remaining cards.
     */
    public final void deleteItem(DashboardCard selectedCard)
    {
        viewModel.clearItemFlag(selectedCard);
        refreshAll(null);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Reloads renderer resources and resets the grid span to the column count for the current
     * orientation, for example after a column choice from the menu.
     */
    public void refreshItems()
    {
        dragHelper.reloadResources();
        setSpanCount(columnManager.getColumnCount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            // Request 11000 links data from the returned intent to the channel card remembered in
            // pendingItem; the card is redrawn once the linking calls back.
            case 11000:
                // Nothing is linked when no card was remembered, for example after the fragment
                // instance was recreated, because the field starts as null.
                if (pendingItem == null) return;
                DashboardCard card = (DashboardCard) pendingItem;
                ProgramListItem playlistChannel = (ProgramListItem) card.getData();
                playlistChannel.linkEpgFromIntent(data, new SimpleCallback() {
                    @Override
                    public void onEvent() {
                        refreshItem(pendingItem);
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The mode is null; only the orientation-dependent column count is supplied, and it is
        // read fresh from AppSettings on each call.
        columnManager = new LayoutSizer(getActivity(), new LayoutSizer.ModeProvider() {
            @Override
            public String getMode() {
                return null;
            }

            @Override
            public int getColumnCount(int orientation) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return AppSettings.getColumnDashboardLandscape();
                } else {
                    return AppSettings.getColumnDashboardPortrait();
                }
            }
        });

        undoHelper = new UndoHelper(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_touch_dashboard, menu);
        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        // group 200: portrait column choices, group 300: landscape column choices
        if (item.getGroupId() == 200) {
            // The chosen item's id is stored as the column count, so picking the item with id 3 in
            // group 200 sets three portrait columns; the grid is then re-spanned.
            item.setChecked(true);
            AppSettings.setColumnDashboardPortrait(menuId);
            refreshItems();
        } else if (item.getGroupId() == 300) {
            item.setChecked(true);
            AppSettings.setColumnDashboardLandscape(menuId);
            refreshItems();
        } else {
            boolean checked;
            RendererAdapter adapter = getAdapter();

            switch (menuId) {
                case R.id.refresh:
                    viewModel.refresh();
                    break;

                case R.id.action_clear:
                    if (adapter != null) {
                        adapter.clearItems();
                        // The adapter is emptied and the empty order is saved, and only after that
                        // save completes is the dashboard reloaded from the view model.
                        refreshAll(new SimpleCallback() {
                            @Override
                            public void onEvent() {
                                viewModel.loadDashboard();
                            }
                        });
                    }
                    break;

                // The landscape submenu's parent item needs no action of its own; its choices
                // arrive through group 300.
                case R.id.column_landscape:
                    break;

                case R.id.lock:
                    // Flips the stored lock flag; onPrepareOptionsMenu reads it again to set the
                    // checkmark.
                    checked = !AppSettings.isDashboardLock();
                    item.setChecked(checked);
                    AppSettings.setDashboardLock(checked);
                    break;

                default:
                    // negative ids carry the ordinal of the section to add
                    if (menuId < 0) {
                        // For example, the entry built for a section with ordinal 5 has id -5,
                        // which maps back to ordinal 5 here.
                        DashboardSection type = DashboardSection.fromOrdinal(-menuId);

                        // An ordinal with no matching section adds nothing.
                        if (type != null) {
                            // The new card is added through the adapter, and refreshAll saves the
                            // order and rebuilds the add submenu.
                            adapter.addItem(new DashboardCard(type));
                            refreshAll(null);
                        }
                    }
                    break;
            }
        }

        // Every selection, handled here or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        undoHelper.flush();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        FragmentActivity ctx = getActivity();
        int orientation = DeviceInfo.getOrientation(ctx);

        // Only the column submenu for the current orientation is shown, but both are filled with
        // the stored value marked, using groups 200 and 300, which onOptionsItemSelected
        // recognises.
        MenuItem columnPortraite = menu.findItem(R.id.column_portraite);
        columnPortraite.setVisible(orientation == Configuration.ORIENTATION_PORTRAIT);
        SubMenuBuilder.populateNumericSubMenu(R.array.column_dashboard_portrait_list, columnPortraite, 200, AppSettings.getColumnDashboardPortrait());

        MenuItem columnLandscape = menu.findItem(R.id.column_landscape);
        columnLandscape.setVisible(orientation == Configuration.ORIENTATION_LANDSCAPE);
        SubMenuBuilder.populateNumericSubMenu(R.array.column_dashboard_landscape_list, columnLandscape, 300, AppSettings.getColumnDashboardLandscape());

        MenuItem addMenu = menu.findItem(R.id.action_add);
        ArrayList<DashboardSection> added = viewModel.findMissingItems(getAdapter().getItems());
        // The add entry stays hidden unless at least one missing section other than premium gets a
        // submenu row.
        addMenu.setVisible(false);

        String addActionText = getString(R.string.add);
        addActionText += " ";

        if (added != null) {
            FragmentActivity context = getActivity();

            Menu submenu = addMenu.getSubMenu();
            // Cleared first because this runs each time the menu is prepared, and rows would
            // otherwise pile up.
            submenu.clear();

            for (DashboardSection section : added) {
                if (section != DashboardSection.premium) {
                    // Each row's id is the negated section ordinal, which the default branch of
                    // onOptionsItemSelected decodes.
                    submenu.add(Menu.NONE, -section.ordinal(), 0, addActionText + section.getFullTitle(context));
                    addMenu.setVisible(true);
                }
            }
        }

        MenuItem item = menu.findItem(R.id.lock);
        // The checkmark mirrors the stored lock flag, which the lock action toggles.
        item.setChecked(AppSettings.isDashboardLock());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because it creates the view model that the observers and the load check
        // below use.
        setupList();

        RefreshRegistry.getInstance().observe(getViewLifecycleOwner(), new Observer()
        {
            @Override
            public void onChanged(Object value)
            {
                handleRefresh((RefreshMap) value);
            }

            public void handleRefresh(RefreshMap changes)
            {
                // Both flags are read from the registry itself, not from the map passed in. A full
                // refresh takes precedence, and in that pass the parent-control flag stays in the
                // registry for a later change.
                if (RefreshRegistry.contains(RefreshTarget.refreshDashboard))
                {
                    viewModel.refresh();
                    getAdapter().notifyDataSetChanged();
                    // Each flag is removed once handled, so the same request is not acted on
                    // again.
                    RefreshRegistry.remove(RefreshTarget.refreshDashboard);
                }
                else if (RefreshRegistry.contains(RefreshTarget.refreshDashboardParentControl)) {
                    // Every item is cast to DashboardCard, and only the first parent-control card
                    // found is redrawn.
                    for (Object item: getAdapter().getItems()) {
                        DashboardCard card = (DashboardCard) item;
                        if (card.getType() == DashboardSection.parentcontrol) {
                            getAdapter().updateItem(item);
                            break;
                        }
                    }
                    RefreshRegistry.remove(RefreshTarget.refreshDashboardParentControl);
                }
            }
        });

        // The view model comes from ViewModelProvider and survives configuration changes, so a
        // restored view loads the dashboard only while the view model holds none yet.
        if (savedInstanceState == null || viewModel.getNavigationEvents().getValue() == null) {
            viewModel.loadDashboard();
        }
    }

    public final void setupList()
    {
        FragmentActivity context = getActivity();

        RendererAdapter adapter = this.getAdapter();
        // The renderer receives the adapter, the sizer and this fragment, and is registered before
        // any items are set.
        dragHelper = new DashboardRenderer(context, adapter, columnManager, this);
        adapter.registerRenderer(dragHelper);

        adapter.setListener(new ViewEventListener()
        {
            @Override
            public void onAttach(Object item, View view) {
                // Nothing
            }

            @Override
            public void onBind(Object item, View view) {
                // Nothing
            }

            @Override
            public void onClick(Object item, View view)
            {
                FragmentActivity context = getActivity();
                DashboardCard card = (DashboardCard)item;

                // Search, history, bookmarks, settings, general playlist and file manager cards
                // start their own activities. List, EPG, notification, wizard and premium cards
                // instead ask the host, which must be ActivityTouchMain, to switch view.
                switch (card.getType())
                {
                    case search_channel:
                        ActivityTouchSearchPlaylistChannel.launch(getActivity(), null, false);
                        break;

                    case search_program:
                        ActivityTouchSearchEpgProgram.start(getActivity(), null);
                        break;

                    case history:
                        ActivityTouchHistory.start(getActivity());
                        break;

                    case bookmarks:
                        ActivityTouchBookmarks.start(getActivity());
                        break;

                    case settings:
                        ActivityTouchPreferences.start(getActivity());
                        break;

                    case listplaylist:
                        ActivityTouchMain parent = (ActivityTouchMain) getActivity();
                        parent.showPlaylists();
                        break;

                    case listepg:
                        parent = (ActivityTouchMain) getActivity();
                        parent.showEpg();
                        break;

                    case notifications:
                        parent = (ActivityTouchMain) getActivity();
                        parent.showBookmarks();
                        break;

                    case wizard:
                        parent = (ActivityTouchMain) getActivity();
                        parent.showWizards();
                        break;

                    case premium:
                        parent = (ActivityTouchMain) getActivity();
                        parent.showPremium();
                        break;

                    case playlist_general:
                        ActivityTouchPlaylistGeneral.start(getActivity());
                        break;

                    case playlist: {
                        ProgramReminderRecord record1 = (ProgramReminderRecord)card.getData();
                        // A playlist card first goes through parent-control verification for the
                        // record's state; its channels open only from the notifier callback.
                        ParentControl.verifyIfNeeded(context, record1.extraState.getState(), new Notifier()
                        {
                            @Override
                            public void onNotify()
                            {
                                ActivityTouchPlaylistChannels.start(context, record1.getId());
                            }
                        });
                    }
                    break;

                    case epg: {
                        ReminderProgram temp = (ReminderProgram)card.getData();
                        ActivityTouchEpgChannels.start(context, temp.getId());
                        break;
                    }

                    case channel: {
                        PlaylistChannel playlistChannel = (ProgramListItem)card.getData();
                        // Stores the dashboard boot mode with the value -1L before opening player
                        // options; the playlist passed along is built from the view model's
                        // current card list.
                        AppSettings.setModeBootloadLastPlayed(BootMode.dashboard, -1L);
                        playlistChannel.showOptionsMenu(getActivity(), Playlist.fromEntries((List) viewModel.getNavigationEvents().getValue()), PlayerSetting.firstSetting(playlistChannel.getPlayerSetting()));
                        break;
                    }

                    case parentcontrol:
                        ParentControl.disable(getActivity());
                        break;

                    case file_manager:
                        ActivityTouchFileManager.startWithDir(getActivity(), AppSettings.getFilemanagerPath(), "");
                        break;

                    case sync:
                        // Trigger sync
                        USWork.scheduleNow();

                        // Observe work info
                        BaseApplication.getWorkManager()
                                .getWorkInfosForUniqueWorkLiveData(USWork.uniqueWorkName)
                                .observe(getViewLifecycleOwner(), new Observer() {
                                    @Override
                                    public void onChanged(Object o) {
                                        handleWorkInfo((List<WorkInfo>) o);
                                    }

                                    public void handleWorkInfo(List<WorkInfo> workInfo) {
                                        for (WorkInfo info : workInfo) {

                                            // A succeeded run alone is not enough; the last stored
                                            // sync result is also checked before refreshing.
                                            if (info.getState() == WorkInfo.State.SUCCEEDED) {

                                                SyncResult result = SyncManager.getLastResult(context);

                                                // Only refresh on success
                                                if (result == SyncResult.success) {
                                                    viewModel.refresh();
                                                }
                                            }
                                        }
                                    }
                                });
                    break;

                    default:
                        break;

                }
            }

            @Override
            public void onFocusChanged(Object item, View view, boolean hasFocus, int indexPosition) {
                // Nothing
            }

            @Override
            public void onLongClick(Object item, View view)
            {
                DashboardCard card = (DashboardCard) item;

                // Context menus open only while the dashboard is locked; while it is unlocked,
                // editing goes through drag and swipe instead.
                if (!AppSettings.isDashboardLock())
                    return;

                if (card.getType() == DashboardSection.channel) {
                    ProgramListItem playlistChannel = (ProgramListItem) card.getData();
                    // Channel cards get the channel's own context menu, and the card is redrawn
                    // after whichever action is chosen.
                    playlistChannel.showContextMenu(view, DashboardFragment.this, null, new PlaylistChannel.MenuActionListener() {
                        @Override
                        public boolean onAction(PlaylistChannel playlistChannel, int menuId) {
                            FragmentActivity activity = getActivity();
                            switch (menuId) {
                                case R.id.play:
                                    playlistChannel.showOptionsMenu(activity, Playlist.fromEntries((List) viewModel.getNavigationEvents().getValue()), PlayerSetting.firstSetting(playlistChannel.getPlayerSetting()));
                                    break;

                                case R.id.play_through:
                                    // Play-through builds the playlist from this fragment's items
                                    // and passes "ask" rather than the channel's first player
                                    // setting.
                                    playlistChannel.showOptionsMenu(activity, Playlist.fromEntries(getItems()), "ask");
                                    break;

                                case R.id.select_icon:
                                case R.id.link_idepgchannel:
                                    // These actions only remember the card so onActivityResult can
                                    // find it later.
                                    pendingItem = item;
                                    break;
                                case R.id.dashboard_remove:
                                    removeItem(item);
                                    break;
                            }
                            refreshItem(item);
                            return false;
                        }
                    });
                } else if (!card.getType().isBeforeSettings()) {
                    card.showContextMenu(view, DashboardFragment.this, new DashboardCard.OnActionListener() {
                        @Override
                        public boolean onAction(DashboardCard item, int action) {
                            switch (action) {
                                case R.id.remove:
                                    // The card leaves the adapter first, then deleteItem saves the
                                    // shorter list.
                                    adapter.removeItem(item);
                                    deleteItem(item);
                                    return false;
                            }
                            return false;
                        }
                    });
                }
            }
        });

        // The grid starts with the current orientation's column count; fixed size means adapter
        // changes do not resize the list view itself.
        setupRecycler(new GridLayoutManager(getActivity(), columnManager.getColumnCount()), new GridSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.touch_card_item_decoration)));
        recyclerView.setHasFixedSize(true);

        SwipeDragCallback.ItemActions callback = new SwipeDragCallback.ItemActions()
        {
            // Dragging and swiping are both off while the dashboard is locked.
            @Override
            public boolean isDraggable(int position) {
                return !AppSettings.isDashboardLock();
            }

            @Override
            public boolean isSwipeable(int position) {
                if (AppSettings.isDashboardLock()) {
                    return false;
                } else {
                    Object object = adapter.getItem(position);
                    // Cards in sections before settings cannot be swiped; any item that is not a
                    // card can.
                    if (object instanceof DashboardCard) {
                        return !((DashboardCard) object).getType().isBeforeSettings();
                    }
                    return true;
                }
            }

            @Override
            public void moveItem(int startPosition, int targetPosition) {
                // The order is saved on every single move step, not only when the drag ends.
                adapter.moveItem(startPosition, targetPosition);
                viewModel.saveItemOrder(adapter.getItems(), null);
            }

            @Override
            public void removeItem(int position) {
                FragmentActivity context = getActivity();
                ItemBase temp = (ItemBase) adapter.getItem(position);
                String replace = temp instanceof DashboardCard ? ((DashboardCard)temp).getTitle(context) : "";

                // The card leaves the adapter at once and is deleted for good only when the undo
                // bar is dismissed. Undo puts it back at its old position and scrolls there; for
                // example, a card swiped away at position 2 returns to position 2.
                undoHelper.showUndo(recyclerView, getActivity().getString(R.string.deleted) + ": " + replace, new UndoHelper.UndoListener() {
                    @Override
                    public void onDismiss() {
                        deleteItem((DashboardCard)temp);
                    }

                    @Override
                    public void onUndo() {
                        adapter.insertItem(temp, position);
                        recyclerView.getLayoutManager().scrollToPosition(position);
                    }
                });
                adapter.removeItemAt(position);
            }

            @Override
            public void onDragFinished() {
                // Nothing
            }
        };

        ItemTouchHelper helper = new ItemTouchHelper(new SwipeDragCallback(callback, true));
        helper.attachToRecyclerView(recyclerView);

        // Scoped to this fragment itself through ViewModelProvider(this).
        viewModel = new ViewModelProvider(this).get(NavigationViewModel.class);

        // Observed with the fragment's view as owner, so observers end with the view. The null
        // check skips any call while the fragment has no activity.
        viewModel.getNavigationEvents().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                handleDashboard((List) o);
            }

            public void handleDashboard(List dashboard) {
                if (getActivity() != null) {
                    // The renderer's channel state is set from the view model's index before the
                    // new list reaches the adapter.
                    dragHelper.setChannelState(viewModel.getIndex());
                    setItems(dashboard, 0);
                    // The menu is rebuilt so the add submenu matches the newly loaded cards, then
                    // the ready state is shown.
                    getActivity().invalidateOptionsMenu();
                    DashboardFragment.this.showReady();
                    loadBookmarks();
                }
            }
        });
    }


}
