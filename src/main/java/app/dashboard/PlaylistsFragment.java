/*
 * Shows the user's playlists (ProgramReminder items) in a recycler list and reacts to taps, long
 * presses, options-menu actions and URL-check results. onViewCreated runs setupViews, which gets
 * the view model, registers the renderer and listeners, observes the view model's item list and
 * calls showLoading until the first list arrives. Each emitted list replaces both the source list
 * and the adapter contents, then showReady is called. onStateChanged, the LoadState listener
 * callback, sets the action-bar title and switches between the list and warning messages. The
 * start and stop URL-check items follow the view model's selection, and a per-row popup edits a
 * playlist, flips its locked flag or, after confirmation, passes it to selectPlaylist.
 */
package app.dashboard;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.widget.PopupMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchEditPlaylist;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPlaylistChannels;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPlaylistGeneral;

import java.util.List;

import app.defaults.LoadState;

import app.model.ProgramReminder;

import parentcontrol.ParentControl;

import app.backup.LocalPlaylistHelper;

import app.bookmarks.PlaylistFilterPresenter;

import app.callback2.Notifier;

import app.display.UrlCheckStatus;

import app.iptv.renderer.PlaylistRenderer;

import app.ui.recycler.RendererAdapter;
import app.ui.recycler.SwipeDragCallback;
import app.ui.recycler.ViewEventListener;

import app.urlcheck.UrlCheckQueue;

import app.util2.DialogUtils;

import androidx.lifecycle.Observer;

import app.undo.UndoHelper;

public class PlaylistsFragment extends RecyclerListFragment implements LoadState.LoadListener {

    /**
     * Created in onCreate and committed in onPause; no other code in this class uses it.
     */
    public UndoHelper urlChecker;

    /**
     * Assigned only in setupViews, so it stays null until onViewCreated has run. onDestroy, the
     * options-menu callbacks and onActivityResult all dereference it and depend on that order.
     */
    public PlaylistFilterPresenter viewModel;

    /**
     * Needs no arguments bundle; the rows come from the view model, not from arguments.
     */
    public static PlaylistsFragment newInstance() {
        PlaylistsFragment fragment = new PlaylistsFragment();
        return fragment;
    }

    private void setupViews() {
        // Scoped to this fragment, so the provider returns the same presenter instance for this
        // fragment across configuration changes.
        viewModel = new ViewModelProvider(this).get(PlaylistFilterPresenter.class);

        RendererAdapter adapter = getAdapter();
        // Registered before any list arrives through the observer below.
        adapter.registerRenderer(new PlaylistRenderer(ProgramReminder.class, adapter));

        adapter.setListener(new ViewEventListener() {
            @Override
            public void onFocusChanged(Object o, View view, boolean hasFocus, int position) {

            }

            @Override
            public void onBind(Object o, View view) {

            }

            @Override
            public void onClick(final Object o, View view) {
                // The cast is unconditional, so only ProgramReminder items may be placed in this
                // adapter; any other type throws ClassCastException when tapped.
                final ProgramReminder item = (ProgramReminder) o;
                final FragmentActivity activity = getActivity();

                // This gate reads the extraState flag, not the locked field that the popup
                // toggles. Channels open only from the notifier callback.
                ParentControl.verifyIfNeeded(activity, item.extraState.getState(), new Notifier() {
                    @Override
                    public void onNotify() {
                        ActivityTouchPlaylistChannels.start(activity, item.getId());
                    }
                });
            }

            @Override
            public void onLongClick(Object o, View view) {
                // Long press and the onAttach event both open the same popup for the row.
                openPlaylistMenu(PlaylistsFragment.this, (ProgramReminder) o, view);
            }

            @Override
            public void onAttach(Object o, View view) {
                // Same popup as a long press.
                openPlaylistMenu(PlaylistsFragment.this, (ProgramReminder) o, view);
            }
        });

        // Without an orientation argument, LinearLayoutManager lays rows out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        initRecycler(layoutManager);

        // Both isDraggable and isSwipeable return false for every position, so removeItem,
        // moveItem and onDragFinished are left empty.
        SwipeDragCallback callback = new SwipeDragCallback(new SwipeDragCallback.ItemActions() {
            @Override
            public boolean isDraggable(int position) {
                return false;
            }

            @Override
            public boolean isSwipeable(int position) {
                return false;
            }

            @Override
            public void removeItem(int position) {

            }

            @Override
            public void moveItem(int fromPosition, int toPosition) {

            }

            @Override
            public void onDragFinished() {

            }
        });
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        // Each emission stores the list as the source list, refills the adapter, scrolls to the
        // top and marks the fragment ready.
        viewModel.getItems().observe(getViewLifecycleOwner(), new Observer() {
            public void updateItems(List items) {
                setItems(items, 0);

                showReady();
            }

            @Override
            public void onChanged(Object o) {
                updateItems((List) o);
            }

        });

        // The queue reports one result per checked item; result.key carries the ProgramReminder
        // that was checked.
        viewModel.getSelection().setListener(new UrlCheckQueue.CheckListener() {
            @Override
            public void onResult(UrlCheckQueue.CheckResult result) {
                ProgramReminder item = (ProgramReminder) result.key;
                // Each result becomes either success or failure. refreshItem then redraws only
                // that row and does nothing when the item is not in the adapter, for example while
                // a search filter hides it.
                item.loadState = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                refreshItem(item);
            }

            @Override
            public void onQueueChanged() {
                // Any change to the queue redraws every row.
                notifyAdapterChanged();
            }

            @Override
            public void onComplete() {
                // Rebuilds the options menu so that onPrepareOptionsMenu reads hasSelection again
                // and shows either start or stop.
                getActivity().invalidateOptionsMenu();
            }
        });

        showLoading();
    }

    @Override
    public void onStateChanged(LoadState state) {
        // Assumes the host activity is a AppCompatActivity. Any other host fails the cast.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // States not listed here leave the bar and the views unchanged.
        switch (state) {
            case loading:
                bar.setTitle(R.string.loading);
                hideRecycler();
                break;

            case ready:
                // With a null or empty query, the title becomes the show-all text. Otherwise only
                // the subtitle is set, formatted from filter_bytag with the query, and the title
                // keeps its current text.
                if (TextUtils.isEmpty(viewModel.getQuery())) {
                    bar.setTitle(R.string.menu_show_allrecords);
                } else {
                    bar.setSubtitle(String.format(getString(R.string.filter_bytag), viewModel.getQuery()));
                }

                // Uses the view model's hasItems, not the inherited hasItems that checks this
                // fragment's source list.
                if (viewModel.hasItems()) {
                    showContent();
                } else {
                    showWarningMessage(R.string.no_data);
                }
                break;

            case error:
                showWarningMessage(R.string.toast_error_processing);
                break;
        }
    }

    /**
     * Static, so the listeners inside reach the fragment only through the fragment parameter. The
     * add item shows only when the playlist is unlocked and the remove item only when it is
     * locked, so exactly one of the two is visible.
     */
    private static void openPlaylistMenu(final PlaylistsFragment fragment, final ProgramReminder playlist, View view) {
        Context context = view.getContext();
        PopupMenu popup = new PopupMenu(context, view);
        popup.inflate(R.menu.option_touch_playlist);

        final Menu menu = popup.getMenu();
        menu.findItem(R.id.dashboard_add).setVisible(!playlist.locked);
        menu.findItem(R.id.dashboard_remove).setVisible(playlist.locked);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        // The message is formatted with the playlist's programId. Confirming hands
                        // the playlist to the view model's selectPlaylist; cancelling does
                        // nothing.
                        DialogUtils.showConfirmDialog(fragment.getActivity(), fragment.getString(R.string.delete), String.format(fragment.getString(R.string.delete_param), playlist.programId),
                                fragment.getString(R.string.delete), fragment.getString(R.string.cancel), new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        getViewModel(fragment).selectPlaylist(playlist);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        break;

                    case R.id.edit:
                        ActivityTouchEditPlaylist.startEditPlaylistForSid(fragment, playlist.getId());
                        break;

                    case R.id.dashboard_add:
                        // Locks the flag, persists it with save, then redraws only this row.
                        playlist.locked = true;
                        playlist.save();
                        fragment.refreshItem(playlist);
                        break;
                    case R.id.dashboard_remove:
                        // Clears the flag, persists it and redraws the row, the mirror image of
                        // the add case.
                        playlist.locked = false;
                        playlist.save();
                        fragment.refreshItem(playlist);
                        break;
                }
                // Returns false for every item, including the ones handled above.
                return false;
            }
        });
        // MenuPopupHelper is used in place of popup.show() so that setForceShowIcon can draw the
        // menu icons. The cast works because the menu of an androidx PopupMenu is a MenuBuilder.
        androidx.appcompat.view.menu.MenuPopupHelper helper = new androidx.appcompat.view.menu.MenuPopupHelper(fragment.getActivity(), (androidx.appcompat.view.menu.MenuBuilder) popup.getMenu(), view);
        helper.setForceShowIcon(true);
        helper.show();
    }

    /**
     * Used by the static popup code and by the local-playlist Notifier; returns null before
     * setupViews has run.
     */
    private static PlaylistFilterPresenter getViewModel(PlaylistsFragment fragment) {
        return fragment.viewModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK reloads. This is the view model's reloadItems,
        // which is distinct from the inherited one that only replays the cached source list.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.reloadItems();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // onCreate runs after attach, so getActivity is already non-null here.
        urlChecker = new UndoHelper(getActivity());
    }

    @Override
    public String getItemName(Object o) {
        if (o instanceof ProgramReminder) {
            // Search in the base class matches against programId.
            return ((ProgramReminder) o).programId;
        }
        return "";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated before setupSearchMenu, because that method looks up the search item in this
        // same menu.
        inflater.inflate(R.menu.fragment_touch_playlists, menu);

        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here and not in onCreate because it needs recyclerView, set in onCreateView, and
        // getViewLifecycleOwner, which exists only once the view does.
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.clearSelection();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Start is shown while nothing is selected and stop while something is, so exactly one of
        // them is visible.
        boolean hasSelection = viewModel.hasSelection();

        MenuItem start = menu.findItem(R.id.checkurls_start);
        start.setVisible(!hasSelection);

        MenuItem stop = menu.findItem(R.id.checkurls_stop);
        stop.setVisible(hasSelection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentActivity context = getActivity();
        switch (item.getItemId()) {
            case R.id.checkurls_start:
                // Selecting every item and then invalidating the menu swaps start for stop through
                // onPrepareOptionsMenu.
                viewModel.selectAll();
                getActivity().invalidateOptionsMenu();
                break;

            case R.id.checkurls_stop:
                viewModel.deselectAll();
                getActivity().invalidateOptionsMenu();
                break;

            case R.id.localplaylist:
                LocalPlaylistHelper.addLocalPlaylistWithCallback(getActivity(), new Notifier() {
                    @Override
                    public void onNotify() {
                        // Reloads from the view model only after the helper reports the local
                        // playlist as added.
                        getViewModel(PlaylistsFragment.this).reloadItems();
                    }
                });
                break;

            case R.id.add_playlist:
                ActivityTouchEditPlaylist.startNewPlaylistFromFragment(this);
                break;

            case R.id.filter_tag:
                viewModel.showFilterDialog(getActivity());
                break;

            case R.id.filter_reset:
                // A null query clears the tag filter; onStateChanged then shows the all-records
                // title.
                viewModel.setQuery(null);
                break;

            case R.id.playlist_general:
                ActivityTouchPlaylistGeneral.start(context);
                break;
        }

        // Always returns the superclass result, even for items handled above.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Sets the playlists title again on each resume; like onStateChanged, this needs an
        // AppCompatActivity host.
        actionBar.setTitle(R.string.playlists);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Commits on every pause, which pairs with the creation in onCreate.
        urlChecker.commit();
    }

}
