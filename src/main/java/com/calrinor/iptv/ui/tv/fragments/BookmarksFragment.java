/*
 * Shows the user's bookmarks, which are channels and folders, in a Leanback vertical grid, and
 * lets the user browse folders, reorder entries and open option screens. In onCreate the card
 * presenters are set up, a BookmarkListPresenter is created and the root folder (id 0) is loaded.
 * In onViewCreated the LiveData streams are observed, and each new item list is pushed into the
 * grid. Option screens are opened through activity-result launchers, and their results are sent by
 * actionId to the handler methods. Grid callbacks move the grid between sort, group and normal
 * modes, and confirm or back decides whether a reordering is saved.
 */
package com.calrinor.iptv.ui.tv.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvFragments;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.List;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Row;

import androidx.lifecycle.Observer;

import com.calrinor.iptv.ui.tv.activities.MainCallbacks;

import androidx.activity.result.contract.ActivityResultContracts;

import app.defaults.LoadState;
import app.defaults.Playlist;

import app.model.FolderItem;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.StatefulItem;

import app.display.BootMode;
import app.display.ColumnMode;
import app.display.UrlCheckStatus;

import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.tv.actions.ActionHandler;

import app.callback2.Notifier;
import app.callback2.SimpleCallback;

import app.menu.CardBinder;

import app.options.BookmarkOptionsFragment;
import app.options.ChannelOptionsFragment;
import app.options.ChannelSelectionActions;

import app.util2.AndroidUtils;

import app.bookmarks.BookmarkListPresenter;

import app.common.AppSettings;
import app.common.TvActivityContracts;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;

import app.urlcheck.UrlCheckQueue;

/**
 * The fragment is its own grid callback and click listener, and both are registered in onCreate.
 */
public class BookmarksFragment extends FragmentTvVerticalGrid
        implements FragmentTvVerticalGrid.GridCallback, OnItemViewClickedListener
{
    /**
     * These launchers are field initializers, so they are registered while the fragment is
     * constructed, before it is created, as the activity-result API requires. Results from the
     * main options screen go to performAction.
     */
    public ActivityResultLauncher actionLauncher =
            registerForActivityResult(new TvActivityContracts.OptionsContract101(), new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
                @Override
                public void onActivityResult(final TvActivityContracts.TvActivityResult tvResult) {
                    performAction(tvResult);
                }
            });

    /**
     * This launcher is used by onOptions while group mode is active.
     */
    public ActivityResultLauncher secondaryActionLauncher =
            registerForActivityResult(new TvActivityContracts.OptionsContract2000(), new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
                @Override
                public void onActivityResult(final TvActivityContracts.TvActivityResult tvResult) {
                    handleDialogAction(tvResult);
                }
            });

    /**
     * Bookmarks are exported only if the permission is granted; a denial does nothing.
     */
    public ActivityResultLauncher permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(final Boolean result) {
                    if (result)
                        viewModel.exportBookmarks(getActivity());
                }
            });

    /**
     * onCreate hands this launcher to the presenter selector as the header presenter, so channel
     * cards can open their options here.
     */
    public ActivityResultLauncher itemActionLauncher =
            registerForActivityResult(new TvActivityContracts.CardDashboardContract1000(), new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
                @Override
                public void onActivityResult(final TvActivityContracts.TvActivityResult tvResult) {
                    handleItemAction(tvResult);
                }
            });

    /**
     * onCreate installs this launcher as the grid presenter, and its results drive folder rename
     * and delete.
     */
    public ActivityResultLauncher removeItemLauncher =
            registerForActivityResult(new TvActivityContracts.CardObjectContract1001(), new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
                @Override
                public void onActivityResult(final TvActivityContracts.TvActivityResult tvResult) {
                    handleSelectedItemAction(tvResult);
                }
            });

    /**
     * Created in onCreate; every handler below dereferences it, so none of them may run before
     * onCreate.
     */
    public BookmarkListPresenter viewModel;
    /**
     * setupPresenters can replace this card presenter, and its exclusions and callback are then
     * set again.
     */
    public CardBinder itemRowAdapter;
    public ActionHandler browseNavigator;

    /**
     * Acts on the grid's current selection, not on an item carried in the result. The position is
     * captured before the asynchronous callback runs, so the selection can be restored afterward.
     * For example, deleting the folder at position 3 then selects position 2.
     */
    public final void handleSelectedItemAction(TvActivityContracts.TvActivityResult tvResult) {
        if (tvResult == null)
            return;

        Object selected = getSelectedItem();
        // Results that arrive while a channel or nothing is selected are ignored.
        if (selected == null || !(selected instanceof FolderItem))
            return;

        final FolderItem folder = (FolderItem) selected;
        final int position = getSelectedPosition();

        // Action 1 renames and action 2 deletes; any other id does nothing.
        switch (tvResult.actionId) {
            case 1:
                viewModel.renameFolder(getActivity(), folder, new SimpleCallback() {
                    @Override
                    public void onEvent() {
                        refreshAdapter();
                        setSelectedPosition(position);
                    }
                });
                break;
            case 2:
                viewModel.deleteFolder(getActivity(), folder, new SimpleCallback() {
                    @Override
                    public void onEvent() {
                        removeItem(folder);
                        setSelectedPosition(position-1);
                    }
                });
                break;
        }
    }

    /**
     * The group-mode options result is handled entirely by ChannelSelectionActions, which is given
     * this fragment.
     */
    public final void handleDialogAction(final TvActivityContracts.TvActivityResult tvResult) {
        ChannelSelectionActions
                .applyActionRequest(this, tvResult);
    }

    /**
     * Maps the main options result to an action: 1 adds a folder, 2 cycles the list type through
     * next(), 3 and 4 enter group or sort mode, 5 reapplies the saved sort, 6 exports, 7 and 8
     * start or stop processing, and 9 rebuilds the presenters. An unknown id skips the switch, but
     * it still reaches the refresh check.
     */
    public final void performAction(final TvActivityContracts.TvActivityResult tvResult) {
        if (tvResult == null)
            return;

        final FragmentActivity activity = getActivity();
        switch (tvResult.actionId) {
            case 1:
                viewModel.addFolder(activity);
                break;
            case 2:
                viewModel.setListType(viewModel.getListType().next());
                break;
            case 3:
                setGroupModeUse(PlaylistChannel.class);
                break;
            case 4:
                // The first items are cleared only when entering sort mode reports success.
                if (setSortModeUse(PlaylistChannel.class))
                    clearFirstItems(PlaylistChannel.class);
                break;
            case 5:
                viewModel.setSort(AppSettings.getSortTvBookmark());
                break;
            case 6:
                // If the permission is already held, the export runs now and the break skips the
                // request. Otherwise the export runs later from the permissionLauncher callback.
                if (BaseApplication.hasStoragePermission(getActivity())) {
                    viewModel.exportBookmarks(getActivity());
                    break;
                }
                permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case 7:
                viewModel.startProcessing();
                break;
            case 8:
                viewModel.stopProcessing();
                break;
            case 9:
                setupPresenters();
                break;
        }

        // Some options need the list to be reloaded afterwards
        if (BookmarkOptionsFragment.isListingOption(tvResult.actionId))
            viewModel.refresh(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with startEntranceTransitionDelayed in the items observer, so the transition
        // starts only when the first list arrives.
        prepareEntranceTransition();

        // One saved mode sets both the card presenter type and the number of grid columns.
        ColumnMode mode = AppSettings.getModeViewTvBookmark();
        mCardPresenterSelector.setPresenterType(mode);
        setColumns(mode);

        // The channel card presenter is fetched, told to exclude the currently selected items, and
        // put back under the same key.
        itemRowAdapter = (CardBinder) mCardPresenterSelector.getPresenter(ProgramListItem.class);
        itemRowAdapter.setExcludedItems(getSelectedItems());

        mCardPresenterSelector.putPresenter(ProgramListItem.class, itemRowAdapter);
        mCardPresenterSelector.setHeaderPresenter(itemActionLauncher);
        mCardPresenterSelector.setGridPresenter(removeItemLauncher);

        // Loading folder 0 means loading the root level. The result arrives through the items
        // LiveData, which is observed in onViewCreated.
        viewModel = new BookmarkListPresenter();
        viewModel.loadFolder(getActivity(), 0L);

        setOnItemViewClickedListener(this);
        setCallback(this);

        // Only onFileSelected does any work. It records the bookmark boot mode with the current
        // folder id, then opens the item list.
        browseNavigator = new ActionHandler(this, new ActionHandler.Callback() {
            @Override
            public void onResult(final Object obj) {

            }

            @Override
            public String getStartPath() {
                return null;
            }

            @Override
            public void onFileSelected(final PlaylistChannel item, final String channelName) {
                AppSettings.setModeBootloadLastPlayed(BootMode.bookmark, viewModel.getFolderId());
                dispatchShowItems(BookmarksFragment.this, item, channelName);
            }
        });

        // The host activity must implement MainCallbacks, or this cast throws ClassCastException.
        MainCallbacks callbacks = (MainCallbacks) getActivity();
        callbacks.setActivityBaseCallback(getActivityBaseCallback());
    }

    /**
     * A static bridge that lets the anonymous callback reach the private showItemList.
     */
    public static void dispatchShowItems(final BookmarksFragment fragment, final PlaylistChannel item, final String itemName) {
        fragment.showItemList(item, itemName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.clearSelection();
    }

    @Override
    public boolean onKeyEventsKeyDown(final KeyEvent event) {
        // In normal mode inside a subfolder (folder id other than 0), back moves up one level
        // instead of leaving. It looks for a level-up entry at adapter index 1 and loads that
        // entry's itemId; if none is found it loads the root. At the root, or outside normal mode,
        // the key goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                isNormalModeUse() && viewModel.getFolderId() != 0L) {
            ArrayObjectAdapter adapter = getArrayAdapter();
            // The size check guards the get(1) calls that follow.
            if (adapter != null && adapter.size() > 1 &&
                    adapter.get(1) instanceof FolderItem &&
                    ((FolderItem) adapter.get(1)).type == FolderItem.FolderType.levelup) {
                viewModel.loadFolder(getActivity(), ((FolderItem) adapter.get(1)).itemId);
            } else
                viewModel.loadFolder(getActivity(), 0L);
            return true;
        }
        return super.onKeyEventsKeyDown(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.collapseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.reloadAll();
    }

    /**
     * A static accessor, used by the delayed reload in handleItemAction.
     */
    public static BookmarkListPresenter getViewModel(final BookmarksFragment fragment) {
        return fragment.viewModel;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Channel cards get their callback from the presenter's bookmarks object.
        itemRowAdapter.setCallback(viewModel.getBookmarks());

        // Each new list replaces the grid contents and selects the first entry, unless the list is
        // empty. It then marks the subtitle as ready and starts the entrance transition.
        viewModel.getItems().observe(getViewLifecycleOwner(),
                new Observer() {
                    @Override
                    public void onChanged(final Object value) {
                        ArrayList items = (ArrayList) value;
                        setItems(items);
                        if (!items.isEmpty())
                            setSelectedPosition(0);

                        updateSubtitle(LoadState.ready);
                        startEntranceTransitionDelayed();
                    }
                });

        // When the EPG cache changes, every position in the adapter is rebound so the cards show
        // the new program data.
        viewModel.getBookmarks().getEpgCache()
                .observe(getViewLifecycleOwner(),
                        new Observer() {
                            @Override
                            public void onChanged(final Object value) {
                                mAdapter.notifyItemRangeChanged(0, mAdapter.size());
                            }
                        });

        // Only onResult acts. The checked key must be a ProgramListItem, or the cast throws. Its
        // state is set to success or failure, and the card is then rebound.
        viewModel.getSelection().setListener(new UrlCheckQueue.CheckListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onQueueChanged() {

            }

            @Override
            public void onResult(final UrlCheckQueue.CheckResult item) {
                StatefulItem selItem = (ProgramListItem) item.key;
                selItem.state = item.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                refreshItem(selItem);
            }
        });

        viewModel.getBookmarks().getEpgCache()
                .observe(getViewLifecycleOwner(),
                        new Observer() {
                            @Override
                            public void onChanged(final Object value) {
                                mAdapter.notifyItemRangeChanged(0, mAdapter.size());
                            }
                        });

        // The subtitle shows loading until the items observer sets it to ready.
        updateSubtitle(LoadState.loading);
        viewModel.reloadBookmarks();

        setTitle(getString(R.string.bookmarks));
    }

    @Override
    public boolean canSelect(final Object item) {
        // Only channels can be selected; folders cannot.
        return item instanceof PlaylistChannel;
    }

    @Override
    public void onItemClicked(final androidx.leanback.widget.Presenter.ViewHolder itemViewHolder, final Object item,
                           final RowPresenter.ViewHolder rowViewHolder, final Row row) {
        openItem(itemViewHolder, item, rowViewHolder, row);
    }

    @Override
    public void onOptions() {
        // Group mode opens the group-mode options, whose result goes to handleDialogAction;
        // otherwise the main options open, whose result goes to performAction.
        if (isGroupModeUse())
            secondaryActionLauncher.launch(null);
        else
            actionLauncher.launch(null);
    }

    @Override
    public void onConfirm() {
        // In sort mode the adapter's current order is saved as the new bookmark order. Every mode
        // then returns to normal.
        if (isSortModeUse()) {
            viewModel.moveBookmarks(getActivity(), mAdapter.unmodifiableList());
            ToastExtended.showDone(getActivity());
        }
        setNormalModeUse();
    }

    @Override
    public void onSearch() {
        ActivityTvSearch.startSearch(this);
    }

    @Override
    public void onBack() {
        // Leaving sort mode with back drops the unsaved order by reloading the list.
        if (isSortModeUse())
            viewModel.refresh(getActivity());
        setNormalModeUse();
    }

    @Override
    public void onRefresh() {
        viewModel.refresh(getActivity());
    }

    @Override
    public void onLeftEdge() {
    }

    /**
     * Reaching the right edge opens the same options as the options key.
     */
    @Override
    public void onRightEdge() {
        onOptions();
    }

    /**
     * Run for option 9. It applies the saved view mode with changeColumn on the existing grid,
     * then configures the new card presenter as onCreate and onViewCreated did.
     */
    public final void setupPresenters() {
        ColumnMode mode = AppSettings.getModeViewTvBookmark();
        mCardPresenterSelector.setPresenterType(mode);
        changeColumn(mode);

        itemRowAdapter = (CardBinder) mCardPresenterSelector.getPresenter(ProgramListItem.class);
        itemRowAdapter.setExcludedItems(getSelectedItems());
        itemRowAdapter.setCallback(viewModel.getBookmarks());
    }

    /**
     * Folder entries start loading by type: a level-up entry uses itemId, a folder uses getId(),
     * and the root uses 0. Every item, folder or not, is also passed to browseNavigator.
     */
    public void openItem(final androidx.leanback.widget.Presenter.ViewHolder itemViewHolder,
                         final Object item, final RowPresenter.ViewHolder rowViewHolder,
                         final Row row) {
        final FragmentActivity activity = getActivity();
        if (item instanceof FolderItem) {
            FolderItem folder = (FolderItem) item;
            updateSubtitle(LoadState.loading);
            switch (folder.type) {
                case levelup:
                    viewModel.loadFolder(activity, folder.itemId);
                    break;

                case folder:
                    viewModel.loadFolder(activity, folder.getId());
                    break;

                case root:
                    viewModel.loadFolder(activity, 0L);
                    break;
            }
        }
        browseNavigator.handleAction(itemViewHolder, item, rowViewHolder, row);
    }

    /**
     * Runs only when a channel is selected. ChannelOptionsFragment handles the result first and
     * rebinds the card when done. The switch then handles actions at the fragment level: 11
     * reloads after 500 ms, 33 refreshes after 100 ms, 34 and 35 post a dashboard refresh, and 71
     * opens the channel by databaseId.
     */
    public final void handleItemAction(final TvActivityContracts.TvActivityResult tvResult) {
        if (tvResult == null)
            return;

        Object selected = getSelectedItem();
        if (selected == null || !(selected instanceof PlaylistChannel))
            return;

        final PlaylistChannel channel = (ProgramListItem) selected;

        ChannelOptionsFragment.handleAction(getActivity(), tvResult, channel, new SimpleCallback() {
            @Override
            public void onEvent() {
                refreshItem(selected);
            }
        });

        switch (tvResult.actionId) {
            case 1:
                browseNavigator.onItemSelected(channel);
                break;

            case 2:
                showItemList(channel, tvResult.text);
                break;

            case 10:
                viewModel.getBookmarks().showEpgDetail(this, channel.channelKey);
                break;

            case 11:
                AndroidUtils.postDelayedNotify(new Notifier() {
                    @Override
                    public void onNotify() {
                        getViewModel(BookmarksFragment.this).reloadBookmarks();
                    }
                }, 500);
                break;

            case 12:
                viewModel.getBookmarks().restart();
                break;

            case 33:
                AndroidUtils.postDelayedNotify(new Notifier() {
                    @Override
                    public void onNotify() {
                        viewModel.refresh(getActivity());
                    }
                }, 100);
                break;

            case 34:
            case 35:
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
                break;

            case 71:
                ActivityTvFragments
                        .loadChannel(this, channel.databaseId);
                break;
        }
    }

    /**
     * Builds the playlist from the list currently held by the items LiveData.
     */
    private void showItemList(final PlaylistChannel item, final String channelName) {
        final FragmentActivity activity = getActivity();
        item.showOptionsMenu(activity, Playlist.fromEntries((List) viewModel.getItems().getValue()),
                channelName);
    }

    /**
     * Loading shows a string resource, and ready shows the presenter's current title. Any other
     * state sets an empty subtitle.
     */
    public void updateSubtitle(final LoadState source) {
        String subtitle = "";
        switch (source) {
            case loading:
                subtitle = getActivity().getString(R.string.loading);
                break;

            case ready:
                subtitle = (String) viewModel.getTitle().getValue();
                break;
        }
        setSubtitle(subtitle);
    }
}
