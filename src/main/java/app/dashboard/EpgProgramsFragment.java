/*
 * Shows the channel entries of one EPG in a list, backed by a view model created for the EPG id
 * passed through newInstance. setupAdapter registers a renderer for TimeSlot rows. It then
 * observes three sources: the record LiveData, which sets the action bar title; the history
 * LiveData, which fills the list and hands a CSV of it to the EpgRefresher; and WorkManager work
 * tagged "EpgParseWork", which reloads the list once this EPG's parse work has succeeded.
 * onStateChanged maps loading, ready and error to the subtitle, the content view and the refresh
 * indicator. The EpgRefresher is created in onCreate, started in onResume and stopped in onPause,
 * and the index it publishes is pushed into the renderer.
 */
package app.dashboard;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.menu.MenuUtils;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchEpgPrograms;

import java.util.List;

import androidx.lifecycle.Observer;

import app.bookmarks.AppViewModelFactory;
import app.bookmarks.EpgImportViewModel;
import app.defaults.LoadState;
import app.defaults.TagList;
import app.epg.ChannelNameIndex;
import app.epg.EpgRefresher;
import app.iptv.renderer.EpgChannelRenderer;
import app.model.ProgramRecord;
import app.model.TimeSlot;
import app.ui.recycler.ViewEventListener;
import app.util2.WorkStateUtils;

import androidx.work.WorkInfo;

public class EpgProgramsFragment extends RecyclerListFragment implements LoadState.LoadListener {
    /**
     * Created in onCreate, which runs before onViewCreated, so applyTags and onViewCreated can use
     * it.
     */
    public EpgRefresher playerHelper;
    public EpgImportViewModel viewModel;
    public EpgChannelRenderer adapter2;

    /**
     * The EPG id is passed only through the "id_epg" argument, which setupAdapter reads back.
     */
    public static EpgProgramsFragment newInstance(long id) {
        EpgProgramsFragment fragment = new EpgProgramsFragment();
        Bundle args = new Bundle();
        args.putLong("id_epg", id);
        fragment.setArguments(args);
        return fragment;
    }
    private void setupAdapter() {
        // Kept in a field so the EpgRefresher observer in onViewCreated can push program data into
        // this renderer.
        adapter2 = new EpgChannelRenderer(TimeSlot.class, getAdapter());
        getAdapter().registerRenderer(adapter2);

        getAdapter().setListener(new ViewEventListener() {
            @Override
            public void onFocusChanged(Object item, View v, boolean hasFocus, int position) {}

            @Override
            public void onBind(Object item, View v) {}

            @Override
            public void onLongClick(Object item, View v) {}

            @Override
            public void onAttach(Object item, View v) {}

            @Override
            public void onClick(Object item, View v) {
                TimeSlot program = (TimeSlot) item;
                // Opens the programs screen, passing the clicked slot's startMillis.
                ActivityTouchEpgPrograms.startForChannel(getActivity(), program.startMillis);
            }

        });

        initRecycler(new LinearLayoutManager(getActivity()));
        // getArguments() is dereferenced directly, so the fragment must be built through
        // newInstance.
        long epgId = getArguments().getLong("id_epg");
        // Scoped to the activity, so the model survives view recreation. The factory, and so
        // epgId, is only used when the activity has no EpgImportViewModel yet.
        viewModel=  new ViewModelProvider(getActivity(),
                new AppViewModelFactory(epgId)).get(EpgImportViewModel.class);


        viewModel.getList().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object entry) {
                applyRecord((ProgramRecord) entry);
            }

            // This requires the host activity to be a AppCompatActivity.
            public void applyRecord(ProgramRecord entry) {
                    ((AppCompatActivity) getActivity())
                            .getSupportActionBar().setTitle(entry.url);
            }
        });
        // Shows the loading state until the history observer calls showReady.
        showLoading();

        viewModel.getHistory().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object items) {
                applyTags((TagList) items);
            }

            public void applyTags(TagList tags) {
                // Restores the first visible position stored by onSaveInstanceState.
                setItems(tags, viewModel.getCurrentIndex());
                playerHelper.setSource(tags.toCsv());
                showReady();
            }
        });
        // Fires on any change to work carrying this tag, not only work for this EPG.
        BaseApplication.getWorkManager().getWorkInfosByTagLiveData("EpgParseWork").observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object workInfos) {
                onWorkChanged((List) workInfos);
            }

            public void onWorkChanged(List workInfos) {
                // With no record loaded yet, the work change is ignored.
                ProgramRecord record = (ProgramRecord) viewModel.getList().getValue();
                if (record != null) {
                    // Per-EPG tag, such as "EpgParseWork" followed by record id 7. The list is
                    // only reloaded when that specific work reached SUCCEEDED.
                    if (WorkStateUtils.findTaskStateByTag("EpgParseWork" + record.getId(),
                            WorkInfo.State.SUCCEEDED) != null) {
                        viewModel.loadList();
                    }
                    // Runs whatever state the work is in, so the view and rows are refreshed on
                    // every work change for a loaded record.
                    showReady();
                    notifyAdapterChanged();
                }
            }

        });
    }

    @Override
    public void onStateChanged(LoadState state) {
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        switch (state) {
            case loading:
                actionBar.setSubtitle(R.string.loading);
                hideRecycler();
                startRefreshing();
                break;
            case ready:
                // Subtitle switches from the loading text to the view model's summary.
                actionBar.setSubtitle(viewModel.buildSummary(getActivity()));

                if (viewModel.hasItems()) {
                    showContent();
                } else {
                    showWarningMessage(R.string.no_data);
                }
                // isEpgParsing also sets the indicator itself. This check keeps it spinning while
                // this EPG's parse work runs.
                if(!isEpgParsing()) {
                    stopRefreshing();
                }

                // Rebuilds the options menu now that the data is ready.
                getActivity().invalidateOptionsMenu();
                break;
            case error:
                showWarningMessage(R.string.toast_error_processing);
                stopRefreshing();
                break;
        }
    }

    @Override
    public String getItemName(Object item) {
        if(item instanceof TimeSlot){
            return ((TimeSlot) item).title;
        }
        // Items that are not TimeSlot get an empty name.
        return "";
    }



    /**
     * Same reload the work observer triggers after a successful parse.
     */
    public void refresh(){
        viewModel.loadList();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        playerHelper = new EpgRefresher();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_touch_search, menu);
        setupSearchMenu(menu);
        MenuUtils.setIconsVisible(menu, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with observeEpg in onResume, so EpgRefresher only works while the fragment is
        // resumed.
        playerHelper.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerHelper.observeEpg();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored in the view model rather than the bundle, and read back by applyTags through
        // getCurrentIndex.
        viewModel.setCurrentIndex(getFirstVisiblePosition());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
        if(playerHelper != null) {
            playerHelper.getLiveData().observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public void onChanged(Object index) {
                    applyIndex((ChannelNameIndex) index);
                }

                public void applyIndex(ChannelNameIndex index) {
                    // The new index reaches the renderer first, then the rows are redrawn.
                    adapter2.setEpgPrograms(index);
                    refreshAdapter();
                }
            });
        }
    }



    // Keeps the refresh indicator on while the parse work of this EPG is still running.
    public boolean isEpgParsing(){
        ProgramRecord record = (ProgramRecord) viewModel.getList().getValue();
        if(record !=null) {
            String tag = "EpgParseWork" + record.getId();
            // ENQUEUED counts as not parsing. Only RUNNING returns true and keeps the indicator
            // on.
            if (WorkStateUtils.findTaskStateByTag(tag,
                    WorkInfo.State.ENQUEUED,
                    WorkInfo.State.RUNNING) == WorkInfo.State.RUNNING) {
                startRefreshing();
                return true;
            } else {
                stopRefreshing();
                return false;
            }
        }
        // With no record yet, the indicator is left as it is.
        return false;
    }
}
