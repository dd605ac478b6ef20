/*
 * Shows the list of EPG sources in a RecyclerView fed by PlaylistPresenter, whose items LiveData
 * fills the adapter and whose selection queue reports a URL check result for each source. Tapping
 * a row opens its channel list, and long-pressing opens a popup whose actions depend on whether
 * parse work is queued or running for that source. Rows can be dragged only while an order-change
 * ActionMode is open, and saving it writes the adapter's current order back through the presenter.
 * Reloads are driven by RefreshRegistry flags, edit results and WorkManager parse-work LiveData,
 * which is observed only between onResume and onPause.
 */
package app.dashboard;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.widget.PopupMenu;

import app.menu.MenuUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bookmarks.PlaylistPresenter;
import app.callback2.ActionCallback;
import app.database.DatabaseManager;
import app.defaults.LoadState;
import app.dialog.TagsDialog;
import app.display.UrlCheckStatus;
import app.epg.EpgClearDialogs;
import app.epg.EpgWorkScheduler;
import app.iptv.renderer.EpgSourceRenderer;
import app.model.ProgramRecord;
import app.model.ReminderProgram;
import app.refresh.RefreshMap;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.task.PostTask;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.SwipeDragCallback;
import app.ui.recycler.ViewEventListener;
import app.urlcheck.UrlCheckQueue;
import app.util2.DialogUtils;
import app.util2.WorkStateUtils;
import androidx.appcompat.view.ActionMode;
import androidx.work.WorkInfo;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchEpgChannels;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchEpgEdit;

import java.util.List;

import app.undo.UndoHelper;

public class EpgListFragment extends RecyclerListFragment implements LoadState.LoadListener {

    /**
     * Created in onCreate and released in onPause; it is not recreated in onResume.
     */
    public UndoHelper epgWorker;
    /**
     * Non-null only while the order-change mode is open; dragging and the long-press popup both
     * depend on this value.
     */
    public ActionMode actionMode;
    /**
     * Assigned in setupList, so it is null until onViewCreated has run; menu callbacks and
     * onDestroy assume it is set.
     */
    public PlaylistPresenter viewModel;
    /**
     * Replaced in each onResume and its observers removed in onPause, so parse updates reach the
     * list only while the fragment is resumed.
     */
    private LiveData<List<WorkInfo>> parseWorkData;

    public static EpgListFragment newInstance() {
        return new EpgListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        epgWorker = new UndoHelper(getActivity());
        // Drops any pending refreshEpgs flag before the registry observer is attached in
        // onViewCreated, so onRefresh reacts only to flags set after that point.
        RefreshRegistry.remove(RefreshTarget.refreshEpgs);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupList();

        RefreshRegistry.getInstance().observe(getViewLifecycleOwner(), this::onRefresh);
    }

    /**
     * The registry emits for any target, so the flag is tested first; removing it after the reload
     * stops the next emission from reloading again.
     */
    public void onRefresh(RefreshMap changes) {
        if (RefreshRegistry.contains(RefreshTarget.refreshEpgs)) {
            viewModel.reloadItems();
            RefreshRegistry.remove(RefreshTarget.refreshEpgs);
        }
    }

    private void startActionMode() {
        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The inflated menu holds the order_save action handled in onActionItemClicked.
                getActivity().getMenuInflater().inflate(R.menu.actionmode_change_order, menu);
                MenuUtils.setIconsVisible(menu, true);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (R.id.order_save == item.getItemId()) {
                    // The adapter's items already hold the dragged order, because moveItem in
                    // setupList reorders them live; this call persists that order.
                    getViewModel(EpgListFragment.this).updateIndexes(getAdapter().getItems());
                    // Invalidating before finishing lets the options menu rebuild once the order
                    // mode closes.
                    getActivity().invalidateOptionsMenu();
                    actionMode.finish();
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the field makes isDraggable return false and lets long-press open the
                // popup again.
                actionMode = null;
            }
        });

        actionMode.setTitle(R.string.epg_changeorder);
        actionMode.setSubtitle(R.string.option_changeorder_subtitle);
    }

    private void setupList() {
        RendererAdapter adapter = getAdapter();
        // Only ReminderProgram items get a renderer, and the click listeners below cast every item
        // to that type.
        adapter.registerRenderer(new EpgSourceRenderer(ReminderProgram.class, adapter));
        adapter.setListener(new ViewEventListener() {

            @Override
            public void onFocusChanged(Object item, View v, boolean hasFocus, int position) {
            }

            @Override
            public void onBind(Object item, View v) {
            }

            @Override
            public void onClick(Object item, View v) {
                ActivityTouchEpgChannels.start(getActivity(), ((ReminderProgram) item).getId());
            }

            @Override
            public void onLongClick(Object item, View v) {
                // While order mode is open, a long press starts a drag instead, so the popup is
                // suppressed.
                if (!isActionModeActive(EpgListFragment.this)) {
                    showPopupMenuFor(EpgListFragment.this, (ReminderProgram) item, v);
                }
            }

            @Override
            public void onAttach(Object item, View v) {
                // Opens the same popup as a long press, but without the order-mode check.
                showPopupMenuFor(EpgListFragment.this, (ReminderProgram) item, v);
            }

        });

        initRecycler(new LinearLayoutManager(getActivity()));

        SwipeDragCallback callback = new SwipeDragCallback(new SwipeDragCallback.ItemActions() {
            @Override
            public void moveItem(int oldPos, int newPos) {
                // Moves the item inside the adapter only; nothing is saved until order_save is
                // pressed.
                adapter.moveItem(oldPos, newPos);
            }

            @Override
            public void removeItem(int position) {
            }

            @Override
            public boolean isSwipeable(int position) {
                // Swipe-to-remove is turned off for every row, which is why removeItem does
                // nothing.
                return false;
            }

            @Override
            public boolean isDraggable(int position) {
                // Dragging is allowed only while the order-change ActionMode exists.
                return isActionModeActive(EpgListFragment.this);
            }

            @Override
            public void onDragFinished() {
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);

        touchHelper.attachToRecyclerView(recyclerView);

        // The loading state stays visible until the first items arrive through onItemsChanged.
        showLoading();

        // Scoped to this fragment, so the presenter and its selection survive configuration
        // changes but not removal of the fragment.
        viewModel = new ViewModelProvider(this).get(PlaylistPresenter.class);

        viewModel.getItems().observe(getViewLifecycleOwner(), items -> onItemsChanged((List<ReminderProgram>) items));

        viewModel.getSelection().setListener(new UrlCheckQueue.CheckListener() {

            @Override
            public void onResult(UrlCheckQueue.CheckResult result) {
                // The check result's key is the ReminderProgram that was queued, so its loadState
                // can be updated in place before its row is redrawn.
                ReminderProgram ch = (ReminderProgram) result.key;
                ch.loadState = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                refreshItem(ch);
            }

            @Override
            public void onQueueChanged() {
                notifyAdapterChanged();
            }

            @Override
            public void onComplete() {
                // Rebuilding the menu runs onPrepareOptionsMenu, which swaps the start and stop
                // check items once the queue finishes.
                getActivity().invalidateOptionsMenu();
            }

        });
    }

    private boolean isActionModeActive() {
        return actionMode !=null;
    }

    @Override
    public void onStateChanged(LoadState state) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        switch(state) {
            case loading: {
                // The list is hidden while loading, so stale rows are not shown under the loading
                // subtitle.
                actionBar.setSubtitle(R.string.loading);
                hideRecycler();
            } break;

            case ready: {
                // A null or empty query means no tag filter, for example after filter_reset passes
                // null; otherwise the tag is put into the filter_bytag format.
                if (TextUtils.isEmpty(viewModel.getQuery())) {
                    actionBar.setSubtitle(R.string.menu_show_allrecords);
                } else {
                    actionBar.setSubtitle(String.format(getString(R.string.filter_bytag), viewModel.getQuery()));
                }
                // A ready state with zero items shows a no-data warning in place of the empty
                // list.
                if (viewModel.hasItems()) {
                    showContent();
                } else {
                  showWarningMessage(R.string.no_data);
                }
            } break;

            case error: {
                showWarningMessage(R.string.toast_error_processing);
            } break;
        }
    }

    private void onItemsChanged(List<ReminderProgram> items) {
        // Each change replaces the whole list instead of merging it, then leaves the loading
        // state.
        setItems(items, 0);
        showReady();
    }

    @Override
    public String getItemName(Object item) {
        // Items of any other type give an empty string instead of a URL.
        return item instanceof ReminderProgram ? ((ProgramRecord) item).url : "";
    }

    /**
     * Builds the per-source popup, choosing which actions to show from the live parse-work state
     * and the program's hidden flag.
     */
    public final void showItemMenu(ReminderProgram program, View view) {
        final Context context = view.getContext();
        PopupMenu menuBuilder = new PopupMenu(context, view);
        menuBuilder.inflate(R.menu.option_touch_epg);

        // Parsing actions are offered only while no parse work is queued or running for this source
        boolean parseStopped = WorkStateUtils.findTaskStateByTag("EpgParseWork" + program.getId(),
                new WorkInfo.State[]{WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING}) == null;

        Menu menu = menuBuilder.getMenu();
        menu.findItem(R.id.parse_hard).setVisible(parseStopped);
        menu.findItem(R.id.parse_soft).setVisible(parseStopped);
        menu.findItem(R.id.parse_stop).setVisible(!parseStopped);
        menu.findItem(R.id.clear_programs).setVisible(parseStopped);
        menu.findItem(R.id.clear_all).setVisible(parseStopped);
        // The hidden flag selects which of the add and remove items appears, so exactly one of the
        // pair is visible.
        menu.findItem(R.id.dashboard_add).setVisible(!program.hidden);
        menu.findItem(R.id.dashboard_remove).setVisible(program.hidden);

        // Redraws only this program's row once the flag change completes; a cancel leaves the row
        // as it is.
        final ActionCallback refreshCallback = new ActionCallback() {
            @Override
            public void onComplete() {
                refreshItem(program);
            }

            @Override
            public void onCancel() {
            }
        };
        // On completion the row is redrawn, and on cancel the program's offset is set back to
        // zero.
        final ActionCallback resetOffsetCallback = new ActionCallback() {
            @Override
            public void onComplete() {
                refreshItem(program);
            }

            @Override
            public void onCancel() {
                program.offset = 0;
            }
        };

        menuBuilder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete),
                                String.format(getString(R.string.delete_param), program.url),
                                getString(R.string.delete), getString(R.string.cancel), new DialogUtils.ConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                getViewModel(EpgListFragment.this).playItem(context, program);
                            }

                            @Override
                            public void onCancel() {
                            }

                        });
                        break;
                    case R.id.edit:
                        ActivityTouchEpgEdit.startForSidePg(EpgListFragment.this, program.getId());
                        break;
                    case R.id.parse_hard:
                        getViewModel(EpgListFragment.this).setFavorite(program, false);
                        break;
                    case R.id.parse_soft:
                        getViewModel(EpgListFragment.this).setFavorite(program, true);
                        break;
                    case R.id.parse_stop:
                        EpgClearDialogs.parseEpg(program.getId());
                        break;
                    case R.id.clear_programs:
                        EpgClearDialogs.confirmClearProgramEpg(context, program.getId(), resetOffsetCallback);
                        break;
                    case R.id.clear_all:
                        EpgClearDialogs.confirmClearEpg(context, program.getId(), resetOffsetCallback);
                        break;
                    case R.id.dashboard_add:
                        // The flag is changed on the in-memory program before the stored change,
                        // and the row is redrawn when refreshCallback completes.
                        program.hidden = true;
                        EpgClearDialogs.setChannelFlag(program.getId(), true, refreshCallback);
                        break;
                    case R.id.dashboard_remove:
                        program.hidden = false;
                        EpgClearDialogs.setChannelFlag(program.getId(), false, refreshCallback);
                        break;
                }

                // Returning false in every case leaves the click unconsumed.
                return false;
            }
        });

        // The menu is shown through MenuPopupHelper instead of PopupMenu.show so icons can be
        // forced visible; the cast relies on the support PopupMenu's menu being a MenuBuilder.
        MenuPopupHelper menuHelper = new MenuPopupHelper(getActivity(), (MenuBuilder) menuBuilder.getMenu(), view);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    /**
     * Static accessors let the anonymous listeners above reach this fragment's presenter, mode
     * state and popup.
     */
    public static PlaylistPresenter getViewModel(EpgListFragment f) { return f.viewModel; }
    public static boolean isActionModeActive(EpgListFragment f) { return f.isActionModeActive(); }
    public static void showPopupMenuFor(EpgListFragment f, ReminderProgram ch, View v) { f.showItemMenu(ch, v); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful result with request code 1000 reloads the list; cancelled results
            // and other codes are ignored.
            if (requestCode == 1000) {
                viewModel.reloadItems();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_touch_epgs, menu);
        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's URL-check selection when the fragment is destroyed, so a check
        // started here stops being tracked.
        viewModel.clearSelection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Context context = getActivity();

        switch (item.getItemId()) {
            case R.id.filter_tag:
                PostTask.execute(new PostTask.PostCallback() {
                    // Written by run on the worker side and read by onFinish afterwards, so it
                    // carries the tag list between the two steps.
                    public List tags;

                    @Override
                    public void run() {
                        tags = DatabaseManager.getDatabase().tagDao().getAllTags();
                    }

                    @Override
                    public void onFinish() {
                        // Tags from the database are split on commas by filterTags before being
                        // offered in the dialog.
                        TagsDialog.showTagsDialog(EpgListFragment.this.getActivity(), context.getString(R.string.option_view_tag),
                                TagsDialog.filterTags(tags, ","), false, new TagsDialog.TagSelectionListener() {
                            @Override
                            public void onTagSelected(String tag) {
                                // Shows the loading state before the query changes, since the
                                // filtered items arrive later through onItemsChanged.
                                showLoading();
                                getViewModel(EpgListFragment.this).setQuery(tag);
                            }

                            @Override
                            public void onTagAdded(String tag) {
                            }
                        });
                    }
                });
                break;

            case R.id.filter_reset:
                viewModel.setQuery(null);
                break;

            case R.id.refresh_all:
                // When complex work is reported ready, the user must confirm before registerTasks
                // runs; otherwise overwrite work is scheduled at once with no dialog.
                if (EpgWorkScheduler.isComplexWorkReady()) {
                    DialogUtils.showConfirmDialogByIds(context, R.string.warning, R.string.dialog_stop_epgparsing,
                            R.string.stop_parse, R.string.close, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            EpgWorkScheduler.registerTasks();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    EpgWorkScheduler.scheduleOverwriteWork();
                }
                break;

            case R.id.mode_order:
                startActionMode();
                break;

            case R.id.checkurls_stop:
                // Each check toggle changes the selection and then rebuilds the menu, so
                // onPrepareOptionsMenu shows the opposite item.
                viewModel.deselectAll();
                getActivity().invalidateOptionsMenu();
                break;

            case R.id.checkurls_start:
                viewModel.selectAll();
                getActivity().invalidateOptionsMenu();
                break;

            case R.id.add_epg:
                ActivityTouchEpgEdit.startForNewEpg(this);
                break;

        }
        // The superclass still receives every item, handled or not, so its own menu entries keep
        // working.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        epgWorker.release();
        // Pairs with the observe call in onResume; without it each resume would add another
        // observer on the same owner.
        parseWorkData.removeObservers(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // A non-empty selection means a check is running, so only the stop item is offered; with
        // none, only start is shown.
        boolean hasItems = viewModel.hasSelection();
        menu.findItem(R.id.checkurls_start).setVisible(!hasItems);
        menu.findItem(R.id.checkurls_stop).setVisible(hasItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.epgs);

        // Watches the unique work named EpgParseWork, while the popup looks up work tagged with
        // that name plus the source id.
        parseWorkData = BaseApplication.getWorkManager().getWorkInfosForUniqueWorkLiveData("EpgParseWork");
        parseWorkData.observe(this, this::onParseChanged);
    }

    private void onParseChanged(List<WorkInfo> workInfos) {
        // Any change in parse work redraws every row, so row state matches whether parsing is
        // running.
        refreshAdapter();
    }

}
