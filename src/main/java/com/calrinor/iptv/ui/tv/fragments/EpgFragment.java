/*
 * Shows the time slots of one EPG source as a two-column TV grid, taking the source's record id
 * from the "epgsid" argument that newInstance stores. onCreate wires an EpgRefresher as listener
 * of the slot presenter and builds the view model, and onViewCreated subscribes to the record
 * (title), its slot list (grid items, refresher source, subtitle), the parse jobs in WorkManager
 * and the refresher's index. onResume starts the refresher and onPause stops it. The options key
 * or the right edge opens an action screen for the current record, and its result is applied back
 * here.
 */
package com.calrinor.iptv.ui.tv.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import java.util.List;

import app.defaults.TagList;
import app.defaults.LoadState;

import app.options.EpgOptionsFragment2;

import app.util2.StringUtils;
import app.util2.WorkStateUtils;

import app.bookmarks.EpgImportViewModel;

import androidx.work.WorkInfo;

import app.epg.ChannelNameIndex;
import app.epg.EpgRefresher;

import app.menu.ListingPresenter;

import app.model.ProgramRecord;
import app.model.TimeSlot;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;

import app.common.TvActivityContracts;

import app.callback2.SimpleCallback;

import androidx.leanback.widget.DiffCallback;

import androidx.lifecycle.Observer;

public class EpgFragment extends FragmentTvVerticalGrid implements FragmentTvVerticalGrid.GridCallback {
    public ListingPresenter presenterBase;

    public EpgImportViewModel epgHistoryViewModel;

    public EpgRefresher epgIndex;

    /**
     * A null result is ignored. Otherwise the action runs against the record the view model
     * currently holds, and the list reloads whenever the action reports an event; action id 2 also
     * redraws every card.
     */
    public ActivityResultLauncher<ProgramRecord> itemActionsContract = registerForActivityResult(
            new TvActivityContracts.OptionsObjectContract104(),
            new ActivityResultCallback<TvActivityContracts.TvActivityResult>() {
                @Override
                public void onActivityResult(TvActivityContracts.TvActivityResult result) {
                    if (result == null) return;
                    EpgOptionsFragment2.performAction(getActivity(), result, (ProgramRecord) epgHistoryViewModel.getList().getValue(), new SimpleCallback() {
                        @Override
                        public void onEvent() {
                            epgHistoryViewModel.loadList();
                        }
                    });
                    switch (result.actionId) {
                        case 2:
                            refreshAdapter();
                            break;
                    }
                }
            });

    /**
     * onCreate reads "epgsid" straight from getArguments(), so a fragment built without this
     * factory has no arguments and fails there.
     */
    public static EpgFragment newInstance(long recordId) {
        EpgFragment
                f = new EpgFragment();

        Bundle session = new Bundle();
        session.putLong("epgsid", recordId);
        f.setArguments(session);

        return f;
    }

    /**
     * For loading, this shows the loading text. For ready, it shows the view model's summary, or
     * no_data when that summary is empty, and refreshes the chapter badge. Any other state leaves
     * the subtitle empty.
     */
    public void updateSubtitle(LoadState state) {
        String subtitle = "";
        switch (state) {
            case loading:
                subtitle = getActivity().getString(R.string.loading);
                break;
            case ready:
                subtitle = epgHistoryViewModel.buildSummary(getActivity());
                if (TextUtils.isEmpty(subtitle)) {
                    subtitle = getString(R.string.no_data);
                }
                setChapterWithBadge();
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

    @Override
    public void onBack() {

    }

    @Override
    public void onConfirm() {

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
     * The record is read at the moment of the key press, so before the first load it may still be
     * null.
     */
    @Override
    public void onOptions() {
        ProgramRecord file = (ProgramRecord) epgHistoryViewModel.getList().getValue();
        itemActionsContract.launch(file);
    }

    @Override
    public void onRefresh() {
        epgHistoryViewModel.loadList();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The transition prepared here is started from the slot-list observer once the first items
        // have been set.
        prepareEntranceTransition();

        // Slots match by start time; their contents are always redrawn.
        mDiffCallback = new DiffCallback() {
            @Override
            public boolean areItemsTheSame(Object itemOld, Object itemNew) {
                return (itemOld instanceof TimeSlot)
                        && (itemNew instanceof TimeSlot)
                        && java.util.Objects.equals(((TimeSlot) itemOld).startMillis, ((TimeSlot) itemNew).startMillis);
            }

            @Override
            public boolean areContentsTheSame(Object itemOld, Object itemNew) {
                return false;
            }
        };

        // The refresher must exist before the presenter so it can be registered as the presenter's
        // listener. Every TimeSlot card is then bound by that presenter.
        epgIndex = new EpgRefresher();

        presenterBase = new ListingPresenter(getActivity(), null);
        presenterBase.setListener(epgIndex);
        mCardPresenterSelector.putPresenter(TimeSlot.class, presenterBase);
        epgHistoryViewModel = new EpgImportViewModel(getArguments().getLong("epgsid"));

        setCallback(this);
    }

    /**
     * Refresher work is tied to visibility: observeEpg on resume, stopRefresh on pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.epgIndex.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.epgIndex.observeEpg();
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        getWorkManager().pruneWork();
        setColumns(2);

        // A null record is skipped, so the generic EPG title set at the end of onViewCreated stays
        // until a record arrives.
        epgHistoryViewModel.getList().observe(getViewLifecycleOwner(), new Observer<ProgramRecord>() {
            @Override
            public void onChanged(ProgramRecord epgRecord) {
                if (epgRecord != null) {
                    setTitle(epgRecord.url);
                }
            }
        });

        // Each new slot list is diffed into the grid and handed to the refresher as CSV, after
        // which the subtitle switches to ready.
        epgHistoryViewModel.getHistory().observe(getViewLifecycleOwner(), new Observer<TagList>() {
            @Override
            public void onChanged(TagList tagList) {
                setItemsDiff(tagList);
                epgIndex.setSource(tagList.toCsv());
                updateSubtitle(LoadState.ready);
                startEntranceTransitionDelayed();
            }
        });

        // Redraw while this source's parse job is queued or running, reload once it has finished.
        getWorkManager().getWorkInfosByTagLiveData("EpgParseWork").observe(getViewLifecycleOwner(),
                new Observer<List>() {
                    @Override
                    public void onChanged(List workInfos) {
                        // The observer fires for every job under the shared tag, so the current
                        // record's own tag is rebuilt, e.g. id 7 gives "EpgParseWork7". The two
                        // checks are independent, so a single change can both redraw and reload.
                        ProgramRecord item = (ProgramRecord) epgHistoryViewModel.getList().getValue();
                        if (item != null) {
                            if (WorkStateUtils.findTaskStateByTag("EpgParseWork" + item.getId(), WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING) != null) {
                                updateSubtitle(LoadState.ready);
                                refreshAdapter();
                            }
                            if (WorkStateUtils.findTaskStateByTag("EpgParseWork" + item.getId(), WorkInfo.State.SUCCEEDED) != null) {
                                epgHistoryViewModel.loadList();
                            }
                        }
                    }
                });

        // Any new channel-name index redraws all cards.
        epgIndex.getLiveData().observe(getViewLifecycleOwner(), new Observer<ChannelNameIndex>() {
            @Override
            public void onChanged(ChannelNameIndex channelNameIndex) {
                refreshAdapter();
            }
        });

        // Placeholder title, chapter and loading subtitle are set after the observers exist; the
        // record observer later replaces the title.
        setTitle(getString(R.string.epg));
        setChapter(getString(R.string.epg_full));
        updateSubtitle(LoadState.loading);
    }
}
