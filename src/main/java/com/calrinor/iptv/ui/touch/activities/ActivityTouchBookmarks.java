/*
 * Shows bookmarked channels and bookmark folders in a ChannelGridFragment, fed by a
 * BookmarkListPresenter that the ViewModel keeps across recreation. The presenter is created in
 * observeBookmarks before the fragment, because the fragment is built from the presenter's sort
 * order. Each item list the presenter publishes is pushed into the grid and moves the screen to
 * the ready state, and LoadState changes drive the action-bar title. The options menu is rebuilt
 * from presenter state in onPrepareOptionsMenu, so every handler that changes that state calls
 * invalidateOptionsMenu. The menu covers sorting, view mode, column counts, browsing mode, URL
 * checking, export, folder creation and an order-change action mode.
 */
package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.ActionBar;

import androidx.appcompat.view.ActionMode;

import app.menu.MenuUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.bookmarks.BookmarkListPresenter;
import app.callback2.ActionCallback;
import app.cast.BaseCastActivity;
import app.common.AppSettings;
import app.common.SettingsDialogs;
import app.dashboard.ChannelGridFragment;
import app.defaults.LoadState;
import app.defaults.PlayerSetting;
import app.defaults.Playlist;
import app.display.BootMode;
import app.display.BrowsingMode;
import app.display.SortOrder;
import app.display.UrlCheckStatus;
import app.display.ViewMode;
import app.display.DrawableLoader;
import app.model.FolderItem;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.StatefulItem;
import app.urlcheck.UrlCheckQueue;
import app.util2.DeviceInfo;
import app.util2.SubMenuBuilder;
import androidx.lifecycle.Observer;

public class ActivityTouchBookmarks extends BaseCastActivity implements LoadState.LoadListener {

    public ChannelGridFragment gridFragment;
    public BookmarkListPresenter presenter;

    /**
     * Maps each load state to the toolbar. While loading, only the title changes. When ready, the
     * title is set and the presenter's current title becomes the subtitle. On error, the title is
     * set and a warning is shown.
     */
    @Override
    public void onStateChanged(LoadState state) {
        ActionBar actionBarController = getSupportActionBar();
        switch (state) {
            case loading:
                actionBarController.setTitle(R.string.loading);
                break;
            case ready:
                actionBarController.setTitle(R.string.bookmarks);
                actionBarController.setSubtitle((CharSequence) presenter.getTitle().getValue());
                break;
            case error:
                actionBarController.setTitle(R.string.bookmarks);
                showWarning();
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityTouchBookmarks.class);
        context.startActivity(intent);
    }

    /**
     * ViewModelProvider returns the same presenter after a configuration change, so the observers
     * below are re-attached to existing data instead of creating a new list.
     */
    public final void observeBookmarks()
    {
        presenter = new ViewModelProvider(this).get(BookmarkListPresenter.class) ;
        // This observer is registered before gridFragment is assigned in onCreate. That is safe
        // because LiveData only delivers once this activity is at least started, which is after
        // onCreate has set the fragment.
        presenter.getItems().observe(this, new Observer<ArrayList<ProgramListItem>>() {

            @Override
            public void onChanged(ArrayList<ProgramListItem> items) {
                applyItems(items);
            }

            void applyItems(ArrayList<ProgramListItem> items) {
                gridFragment.setItems(items, 0);
                setStateReady();
            }
        });

        presenter.getSelection().setListener(new UrlCheckQueue.CheckListener() {
            @Override
            public void onResult(UrlCheckQueue.CheckResult result) {
                // The result key is the item that was queued for checking. Its state becomes
                // success or failure, and only that cell is redrawn.
                StatefulItem programListItem = (ProgramListItem) result.key;
                programListItem.state = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                gridFragment.refreshItem(programListItem);
            }

            @Override
            public void onComplete() {
                // When the whole queue finishes, the menu is rebuilt so the stop item gives way to
                // the start item again.
                invalidateOptionsMenu();
            }

            @Override
            public void onQueueChanged() {
                gridFragment.refreshAdapter();
            }

        });
    }

    // --------------------------
    // Order change mode
    // --------------------------

    public ActionMode actionMode;
    /**
     * actionMode is non-null only between startSupportActionMode and onDestroyActionMode, which
     * resets it to null.
     */
    public final boolean isActionModeActive() {
        return actionMode != null;
    }

    public final void startOrderMode() {
        final ActivityTouchBookmarks activity = this;
        actionMode = startSupportActionMode(new ActionMode.Callback() {

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, android.view.MenuItem item) {
                if (item.getItemId() == R.id.order_save) {
                    // Saving passes the grid's current adapter order to the presenter and then
                    // ends the mode, which clears actionMode through onDestroyActionMode.
                    presenter.moveBookmarks(activity, gridFragment.getAdapterItems());
                    ActivityTouchBookmarks.this.actionMode.finish();
                }
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                getMenuInflater().inflate(R.menu.actionmode_change_order, menu);
                MenuUtils.setIconsVisible(menu, true);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false means the action-mode menu is never updated after creation.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                ActivityTouchBookmarks.this.actionMode = null;
            }
        });
        actionMode.setTitle(R.string.epg_changeorder);
        actionMode.setSubtitle(R.string.option_changeorder_subtitle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 777 may carry "channel_sid". The -1 default marks an absent id, so
        // the grid scrolls only to a real channel id.
        if (resultCode == RESULT_OK) {
            if (requestCode == 777 && data != null) {
                long cid = data.getLongExtra("channel_sid", -1);
                if (cid > -1) {
                    gridFragment.scrollToItemId(cid);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before the fragment is built, because the next statement reads
        // presenter.getSortOrder().
        observeBookmarks();

        // Build channel grid fragment
        gridFragment = ChannelGridFragment.newInstance(presenter.getSortOrder(), "column_bookmarks_") ;
        getSupportFragmentManager().beginTransaction().replace(R.id.content, gridFragment).commit();
        gridFragment.setItemListener(new ChannelGridFragment.ItemActionListener() {
            @Override
            public void onItemClick(Object object, View view) {
            }

            @Override
            public boolean onItemLongClick(Object object) {
                // A long click is accepted only in order mode and only on channel items, never on
                // folders.
                return isActionModeActive() && !(object instanceof FolderItem);
            }

            @Override
            public void onItemMenu(Object object, View view) {
                Context context = view.getContext() ;
                // Folder navigation shows the loading state first, and the items observer sets
                // ready once the new folder's list arrives. Root loads folder 0, levelup loads the
                // item's stored itemId, and a folder loads its own id.
                if (object instanceof FolderItem) {
                    setStateLoading();
                    FolderItem group = (FolderItem) object;
                    switch (group.type) {
                        case root:
                            presenter.loadFolder(context, 0);
                            break;
                        case levelup:
                            presenter.loadFolder(context, group.itemId);
                            break;
                        case folder:
                            presenter.loadFolder(context, group.getId());
                            break;
                    }
                } else if (object instanceof ProgramListItem) {
                    // Playing a channel records bookmark mode together with the current folder for
                    // the last-played setting. The playlist is built from every item currently in
                    // the presenter list.
                    AppSettings.setModeBootloadLastPlayed(BootMode.bookmark, presenter.getFolderId());
                    PlaylistChannel channel = (PlaylistChannel) object;
                    showFragment(channel, Playlist.fromEntries((List) presenter.getItems().getValue()), PlayerSetting.firstSetting(channel.getPlayerSetting()));
                }
            }

            @Override
            public boolean onItemAction(Object object) {
                // Item actions are enabled only outside order mode, and never for folders.
                return !isActionModeActive() && !(object instanceof FolderItem);
            }

            @Override
            public void onItemHide(Object object) {
                if (object instanceof ProgramListItem) {
                    PlaylistChannel channel = (PlaylistChannel) object;
                    // Hiding clears the channel's global bookmark and saves it in the background.
                    // The grid itself is not reloaded here.
                    channel.resetGlobalBookmark();
                    channel.saveAsync();
                }
            }

            @Override
            public void onItemSelect(Object object, View view) {
                // While ordering, taps are ignored so that they cannot open channels.
                if (!isActionModeActive()) {
                    gridFragment.handleItemClick(object, view);
                }
            }

            @Override
            public void onListChanged() {
            }
        });

        gridFragment.setClickListener(new PlaylistChannel.MenuActionListener() {
            @Override
            public boolean onAction(PlaylistChannel channel, int menuId) {
                // Removing a global bookmark from a channel menu reloads the presenter, so the
                // removed channel leaves the grid.
                if (menuId == R.id.globalbookmarks_remove) {
                    presenter.refresh(gridFragment.getContext());
                }
                return false;
            }
        });

        gridFragment.setDataSource(presenter.getBookmarks());

        // The initial load runs on first creation, or while the presenter holds no bookmarks (a new
        // process). After recreation the ViewModel-held presenter keeps its data.
        if (savedInstanceState == null || presenter.getItems().getValue() == null) {
            // The list starts at the root folder (id 0), and bookmarks are reloaded alongside it.
            presenter.loadFolder(this, 0);
            presenter.reloadBookmarks();
            setStateLoading();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_touch_bookmarks, menu);
        MenuUtils.setIconsVisible(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The URL-check selection is cleared only when isSavedState() is false. Otherwise it stays
        // in the retained presenter.
        if (!isSavedState()) {
            presenter.clearSelection() ;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        final int groupId = item.getGroupId();

        // Groups 300 and 400 hold the column count submenus (portrait / landscape)
        if (groupId == 300 || groupId == 400) {
            // Here the item id is the column count itself, stored under the fragment's
            // column-setting key and applied to the grid at once.
            AppSettings.setIntSetting(gridFragment.getColumnSetting(),itemId);
            item.setChecked(true);
            gridFragment.setSpanCount(itemId);
        } else {
            switch (itemId) {
                case R.id.export:
                    // If the permission helper returns false, the export runs later in
                    // onRequestPermissionsResult under the same request code 100, once permission
                    // is granted.
                    if (BaseApplication.requestStoragePermission(this, 100))
                        presenter.exportBookmarks( this);
                    break;

                case R.id.folder_add: {
                    // The folder id is captured now, so that after the dialog completes the folder
                    // it was opened from is reloaded.
                    final long folderId = presenter.getFolderId();
                    final ActivityTouchBookmarks activity = this;
                    SettingsDialogs.showAddFolderDialog(this, folderId, new ActionCallback() {
                        @Override
                        public void onComplete() {
                            presenter.loadFolder(activity, folderId);
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;

                case R.id.mode_order:
                    startOrderMode();
                    break;

                case R.id.modebrowsing:
                    // Cycling the browsing mode changes both the modebrowsing icon and whether
                    // folder_add is visible, so the menu is rebuilt before the list is refreshed.
                    presenter.setListType(presenter.getListType().next());
                    invalidateOptionsMenu();
                    presenter.refresh(this);
                    break;

                case R.id.checkurls_start:
                    // Starting or stopping the URL check changes hasSelection, which decides
                    // whether the start or the stop item is shown.
                    presenter.startProcessing();
                    invalidateOptionsMenu();
                    break;

                case R.id.checkurls_stop:
                    presenter.stopProcessing();
                    invalidateOptionsMenu();
                    break;

                default: {
                    // Ids 100..105 select the sort order, 200..202 the view mode
                    int order = itemId - 100;
                    if (order >= 0 && order <= 5)
                    {
                        // The presenter keeps the sort order under its view-mode name and the
                        // view mode under its sort-order name (see getSortOrder/getViewMode).
                        presenter.setViewMode(SortOrder.fromIndex(order));
                        // A new sort order changes which items appear and in what order, so the
                        // presenter refreshes. The view-mode branch below only restyles the grid
                        // and does not reload.
                        presenter.refresh(this) ;
                        item.setChecked(true) ;
                        invalidateOptionsMenu();
                    }
                    else
                    {
                        order = itemId - 200 ;
                        if ((order >= 0) && (order <= 2)) {
                            ViewMode viewMode = ViewMode.ofIndex(order) ;
                            presenter.setSortOrder(viewMode);
                            gridFragment.setViewMode(viewMode);
                            item.setChecked(true);
                            invalidateOptionsMenu();
                        }
                    }
                    break;
                }
            }
        }
        
        return super.onOptionsItemSelected(item) ;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Expanded items are collapsed whenever the screen leaves the foreground.
        presenter.collapseAll();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The icon shows the browsing mode the next tap will switch to, not the current one.
        menu.findItem(R.id.modebrowsing).setIcon(presenter.getListType().next().getIconRes());

        MenuItem menuItem =menu.findItem(R.id.viewmode);
        menuItem.setIcon(DrawableLoader.Images.getDrawable(this,presenter.getSortOrder().getIconRes())) ;
        // The submenu base ids 200 (view mode) and 100 (sort order) must match the offsets that
        // onOptionsItemSelected subtracts.
        ViewMode.buildMenu(this, menuItem, 200, presenter.getSortOrder());

        MenuItem menuItemSort = menu.findItem(R.id.vieworder);
        menuItemSort.setIcon(DrawableLoader.Images.getDrawable(this,presenter.getViewMode().getIconId())) ;
        SortOrder.buildMenuWithoutNatural(this, menuItemSort, 100, presenter.getViewMode());

        int orientation = DeviceInfo.getOrientation(this);
        int menuRes = presenter.getSortOrder().getColumnArrayRes(orientation);
        // The checked column count is the stored setting if present, otherwise the view mode's
        // default for the current orientation.
        int selectedColumns = AppSettings.getIntSetting(gridFragment.getColumnSetting(), presenter.getSortOrder().getColumnCount(orientation));

        MenuItem menuitemPort = menu.findItem(R.id.column_portraite);
        // Only the submenu for the current orientation is visible. Its group 300 or 400 tells
        // onOptionsItemSelected that the item id is a column count.
        menuitemPort.setVisible(orientation == Configuration.ORIENTATION_PORTRAIT);
        SubMenuBuilder.populateNumericSubMenu(menuRes, menuitemPort, 300, selectedColumns);

        MenuItem menuitemLand = menu.findItem(R.id.column_landscape);
        menuitemLand.setVisible(orientation == Configuration.ORIENTATION_LANDSCAPE);
        SubMenuBuilder.populateNumericSubMenu(menuRes, menuitemLand, 400, selectedColumns);

        boolean hasSelection = presenter.hasSelection();
        menu.findItem(R.id.checkurls_start).setVisible(!hasSelection);
        menu.findItem(R.id.checkurls_stop).setVisible(hasSelection);

        // Folder
        menu.findItem(R.id.folder_add).setVisible(presenter.getListType() == BrowsingMode.folders);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. An empty result array, as when the request was
        // cancelled, leaves the export undone.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 100:
                    presenter.exportBookmarks(this);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads the presenter data, including after playback or the
        // folder and search screens.
        presenter.reloadAll();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
