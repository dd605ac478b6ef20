/*
 * Shows the channel history as a TV card grid fed by EpgListViewModel, with columns chosen by the
 * stored history view mode. Four result launchers route choices back: screen-wide options,
 * per-card dashboard actions through the header presenter, group-mode selection actions, and a
 * storage permission request. onCreate sets up presenters, the view model and the click handler.
 * onViewCreated attaches observers for the history list, the EPG cache and the URL-check worker,
 * then starts loading. Lifecycle hooks clear the view model's holders on pause and resume, and
 * reset its worker on destroy.
 */
package com.calrinor.iptv.ui.tv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvFragments;
import com.calrinor.iptv.ui.tv.activities.ActivityTvOptions;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import java.util.List;
import java.util.ArrayList;

import app.defaults.Playlist;
import app.defaults.LoadState;

import app.model.PlaylistChannel;
import app.model.ProgramListItem;

import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.tv.actions.ActionHandler;

import app.util2.DialogUtils;
import app.util2.StringUtils;

import app.bookmarks.EpgListViewModel;

import app.sync2.SyncSettings;

import app.urlcheck.UrlCheckQueue;

import app.garverio.HomeChannelHelper;

import app.database.DatabaseManager;

import app.task.PostTask;

import app.display.BootMode;
import app.display.ColumnMode;
import app.display.UrlCheckStatus;

import app.common.AppSettings;
import app.common.TvActivityContracts;

import app.menu.CardBinder;

import app.options.ChannelOptionsFragment;
import app.options.ChannelSelectionActions;

import app.epg.ChannelNameIndex;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;

import app.callback2.SimpleCallback;

import androidx.lifecycle.Observer;

import com.calrinor.iptv.ui.tv.activities.MainCallbacks;

import androidx.activity.result.contract.ActivityResultContracts;

public class HistoryFragment extends FragmentTvVerticalGrid implements FragmentTvVerticalGrid.GridCallback {
    public EpgListViewModel historyViewModel;
    public CardBinder historyPresenter;

    /**
     * Created in onCreate and also called directly by action 1 in handleItemAction, so that action
     * behaves like clicking the card.
     */
    public ActionHandler itemClickListener;

    /**
     * The screen-options result is a code. 1 reloads channels, 2 enters group mode for
     * PlaylistChannel items, 3 asks before clearing history, 4 shows history once storage access
     * is available, 5 and 6 mark processed or idle, and 7 rebinds the presenter after a view-mode
     * change. Other codes do nothing.
     */
    public ActivityResultLauncher<Void> optionsLauncher = registerForActivityResult(
            new TvActivityContracts.ClassExtraContract(ActivityTvOptions.class, 204),
            new ActivityResultCallback<Integer>() {
        @Override
        public void onActivityResult(Integer file) {
            switch (file) {
                case 1:
                    historyViewModel.reloadChannels();
                    break;
                case 2:
                    setGroupModeUse(PlaylistChannel.class);
                    break;
                case 3:
                    DialogUtils.showConfirmDialogByIds(getActivity(),
                            R.string.clear,
                            R.string.dialog_historyview_clear,
                            R.string.clear,
                            R.string.cancel,
                            new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // Clear the stored history off the main thread, then reload the list.
                                    PostTask.execute(new PostTask.PostCallback() {
                                        @Override
                                        public void run() {
                                            // Use times are reset and sync is notified first; only
                                            // in onFinish are the list and the home-screen history
                                            // refreshed.
                                            DatabaseManager.getDatabase().getHistoryDao().resetUseTimes();
                                            SyncSettings.onDataChanged();
                                        }

                                        @Override
                                        public void onFinish() {
                                            historyViewModel.loadChannels();
                                            HomeChannelHelper.refreshHistory(getActivity());
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 4:
                    // With permission already granted, history is shown at once. Otherwise the
                    // request is sent, and permissionLauncher repeats showHistory only on a grant,
                    // so a denial shows nothing.
                    if (BaseApplication.hasStoragePermission(getActivity())) {
                        historyViewModel.showHistory(getActivity());
                    } else {
                        permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    break;
                case 5:
                    historyViewModel.markProcessed();
                    break;
                case 6:
                    historyViewModel.markIdle();
                    break;
                case 7:
                    bindPresenter();
                    break;
            }
        }
    });

    /**
     * Registered as the header presenter in onCreate; its results reach handleItemAction through
     * handleOptionResult.
     */
    public ActivityResultLauncher<TvActivityContracts.DashboardObjectHolder> itemLauncher = registerForActivityResult(
            new TvActivityContracts.CardDashboardContract1000(),
            new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
                @Override
                public void onActivityResult(TvActivityContracts.TvActivityResult result) {
                    handleOptionResult(HistoryFragment.this, result);
                }
            });

    /**
     * Launched from onOptions only in group mode; results go to ChannelSelectionActions via
     * onItemAction.
     */
    public ActivityResultLauncher<Void> openItemLauncher = registerForActivityResult(
            new TvActivityContracts.OptionsContract2000(),
            new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
                @Override
                public void onActivityResult(TvActivityContracts.TvActivityResult result) {
                    onItemAction(HistoryFragment.this, result);
                }
            });

    public ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    if (result) {
                        historyViewModel.showHistory(getActivity());
                    }
                }
            });

    /**
     * These static forwarders take the fragment explicitly and call its instance methods,
     * including the private ones.
     */
    public static void handleOptionResult(HistoryFragment f, TvActivityContracts.TvActivityResult result) {
        f.handleItemAction(result);
    }

    private void handleActionResult(TvActivityContracts.TvActivityResult result) {
        ChannelSelectionActions.applyActionRequest(this, result);
    }

    public static void onItemAction(HistoryFragment f, TvActivityContracts.TvActivityResult result) {
        f.handleActionResult(result);
    }

    public static void playEntry(HistoryFragment f, PlaylistChannel file, String playerName) {
        f.openItemChooser(file, playerName);
    }

    /**
     * The options menu receives a playlist built from the whole current history list. An empty or
     * null playerName falls back to the entry's own player name, e.g. result.text "" uses
     * file.getPlayerName().
     */
    private void openItemChooser(PlaylistChannel file, String playerName) {
        file.showOptionsMenu(getActivity(), Playlist.fromEntries((List) historyViewModel.getHistoryLive().getValue()),
                TextUtils.isEmpty(playerName) ? file.getPlayerName() : playerName);
    }

    /**
     * Re-reads the stored view mode, switches presenter type and columns, then fetches the
     * ProgramListItem presenter again. It re-applies the selection exclusions and the list-holder
     * callback that onCreate and onViewCreated set.
     */
    private void bindPresenter() {
        ColumnMode columnMode = AppSettings.getModeViewTvHistory();
        mCardPresenterSelector.setPresenterType(columnMode);
        changeColumn(columnMode);
        historyPresenter = (CardBinder) mCardPresenterSelector.getPresenter(ProgramListItem.class);
        historyPresenter.setExcludedItems(getSelectedItems());
        historyPresenter.setCallback(historyViewModel.getListHolder());
    }

    /**
     * The ready state needs the history list to be loaded, because its size is read directly. With
     * a label "Recent" and 3 items, the result is "recent, " followed by the plural string for 3.
     */
    public void updateSubtitle(LoadState state) {
        String subtitle = "";

        Context context = getActivity();
        switch (state) {
            case loading:
                subtitle = getString(R.string.loading);
                break;
            case ready:
                String title = historyViewModel.getSettings().getLabel(context);
                int count = ((List) historyViewModel.getHistoryLive().getValue()).size();
                subtitle = title.toLowerCase()
                        .concat(", ")
                        .concat(String.format(context
                                .getResources().getQuantityString(R.plurals.items, count, count))
                        );
                break;
        }

        setSubtitle(StringUtils.nullToEmpty(subtitle));
    }

    @Override
    public void onRightEdge() {
        onOptions();
    }

    @Override
    public void onLeftEdge() {

    }

    /**
     * Both back and confirm leave group selection mode.
     */
    @Override
    public void onBack() {
        setNormalModeUse();
    }

    @Override
    public void onConfirm() {
        setNormalModeUse();
    }

    @Override
    public void onSearch() {
        ActivityTvSearch.startSearch(this);
    }

    @Override
    public boolean canSelect(Object o) {
        return true;
    }

    /**
     * Group mode shows actions for the selected cards; normal mode shows the screen-wide options.
     */
    @Override
    public void onOptions() {
        if (isGroupModeUse()) {
            openItemLauncher.launch(null);
        } else {
            optionsLauncher.launch(null);
        }
    }

    @Override
    public void onRefresh() {
        historyViewModel.loadChannels();
    }

    /**
     * Only a non-null result with a selected PlaylistChannel is handled. The shared channel action
     * runs first and refreshes the card when it reports an event. Then ids 1 and 2 play, 10 opens
     * EPG detail for the entry's channelKey, 11 and 12 restart the list holder, 34 and 35 refresh
     * the dashboard, and 71 loads the channel by its database id.
     */
    public final void handleItemAction(TvActivityContracts.TvActivityResult result) {
        if (result == null) {
            return;
        }

        Object item = getSelectedItem();
        if (item != null) {
            if (item instanceof PlaylistChannel) {
                final ProgramListItem entry = (ProgramListItem) item;
                ChannelOptionsFragment.handleAction(getActivity(), result, entry,
                        new SimpleCallback() {
                            @Override
                            public void onEvent() {
                                refreshItem(entry);
                            }
                        });
                switch (result.actionId) {
                    case 1:
                        itemClickListener.onItemSelected(entry);
                        break;
                    case 2:
                        openItemChooser(entry, result.text);
                        break;
                    case 10:
                        historyViewModel.getListHolder().showEpgDetail(this, entry.channelKey);
                        break;
                    case 11:
                    case 12:
                        historyViewModel.getListHolder().restart();
                        break;
                    case 34:
                    case 35:
                        RefreshRegistry.post(RefreshTarget.refreshDashboard);
                        break;
                    case 71:
                        ActivityTvFragments.loadChannel(this, entry.databaseId);
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        prepareEntranceTransition();

        // The column mode is read before any items arrive, so the first layout already uses the
        // stored presenter type and column count.
        ColumnMode columnMode = AppSettings.getModeViewTvHistory();
        mCardPresenterSelector.setPresenterType(columnMode);
        setColumns(columnMode);

        historyPresenter = (CardBinder) mCardPresenterSelector.getPresenter(ProgramListItem.class);
        historyPresenter.setExcludedItems(getSelectedItems());
        mCardPresenterSelector.putPresenter(ProgramListItem.class, historyPresenter);

        // Cards created by the selector launch the per-card dashboard through this launcher.
        mCardPresenterSelector.setHeaderPresenter(itemLauncher);

        historyViewModel = new EpgListViewModel();

        // Selecting a file records history as the boot mode with id -1, then plays it through the
        // options chooser.
        itemClickListener = new ActionHandler(this, new ActionHandler.Callback() {
            @Override
            public void onFileSelected(PlaylistChannel file, String result) {
                AppSettings.setModeBootloadLastPlayed(BootMode.history, -1L);
                playEntry(HistoryFragment.this, file, result);
            }

            @Override
            public void onResult(Object presenterSelector) {

            }

            @Override
            public String getStartPath() {
                return null;
            }
        });

        setOnItemViewClickedListener(itemClickListener);

        setCallback(this);

        ((MainCallbacks) getActivity()).setActivityBaseCallback(getActivityBaseCallback());
    }

    /**
     * resetWorker runs on destroy, while the holders are cleared on each pause and resume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        historyViewModel.resetWorker();
    }

    @Override
    public void onPause() {
        super.onPause();
        historyViewModel.clearListHolder();
    }

    @Override
    public void onResume(){
        super.onResume();
        historyViewModel.clearHolder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        // Cards get the list holder as callback again each time a view is created.
        historyPresenter.setCallback(historyViewModel.getListHolder());

        // Each emission replaces all items rather than diffing, then recounts the subtitle and
        // starts the entrance transition prepared in onCreate.
        historyViewModel.getHistoryLive().observe(getViewLifecycleOwner(), new Observer<ArrayList<ProgramListItem>>() {
            @Override
            public void onChanged(ArrayList<ProgramListItem> tagList) {
                setItems(tagList);
                updateSubtitle(LoadState.ready);
                startEntranceTransitionDelayed();
            }
        });

        historyViewModel.getListHolder().getEpgCache().observe(getViewLifecycleOwner(), new Observer<ChannelNameIndex>() {
            @Override
            public void onChanged(ChannelNameIndex index) {
                // A changed EPG cache notifies every position, so every card rebinds.
                mAdapter.notifyItemRangeChanged(0, mAdapter.size());
            }
        });

        historyViewModel.getWorker().setListener(new UrlCheckQueue.CheckListener() {
            @Override
            public void onResult(UrlCheckQueue.CheckResult result) {
                // The check key is the card's own item. Its state becomes success or failure and
                // only that card is refreshed, while queue changes redraw the whole grid.
                ProgramListItem item = (ProgramListItem) result.key;
                item.state = result.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                refreshItem(item);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onQueueChanged() {
                refreshAdapter();
            }
        });

        setTitle(getString(R.string.history));
        updateSubtitle(LoadState.loading);
        // Loading starts only after every observer is attached; the loading subtitle stays until
        // the first history list arrives.
        historyViewModel.loadChannels();
    }
}
