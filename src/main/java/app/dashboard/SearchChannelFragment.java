/*
 * Lists one channel's program events from a ProgramList passed in the arguments. Each row is
 * flagged as live, in catchup range, or notified. A click plays catchup when the export covers the
 * program, opens channel search for a live program when no export exists, or adds a notification
 * for a future program. onCreate starts a background load of the notification id set and the
 * channel record. Until that load finishes, isFavorite returns false and the title helpers return
 * "".
 */
package app.dashboard;

import app.menu.MenuUtils;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchSearchPlaylistChannel;

import java.util.HashSet;
import java.util.concurrent.Executors;

import app.defaults.PlayerSetting;
import app.defaults.Playlist;
import app.defaults.ProgramList;
import app.callback2.ActionCallback;
import app.iptv.renderer.EpgProgramRenderer;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.model.ProgramNotification;
import app.model.TimeSlot;
import app.ui.recycler.ViewEventListener;

import app.database.DatabaseManager;

public class SearchChannelFragment extends RecyclerListFragment {

    public EpgProgramRenderer adapter3;
    /**
     * Filled from a worker thread by loadFavorites and null until then. isFavorite looks up ids
     * from computeSid in it.
     */
    public HashSet favoriteIds;
    /**
     * The channel record loaded by "uid_channel". Its title feeds getProgramTitle and the
     * notification id.
     */
    public TimeSlot selectedProgram;

    /**
     * Read from the arguments in onCreate. When null, no program is treated as catchup.
     */
    public PlaylistChannel catchupExport;


    /**
     * Each parameter goes into its own argument key. setupAdapter, onCreate and loadFavorites read
     * them back.
     */
    public static SearchChannelFragment newInstance(ProgramList list,
                                                    long timeChannnel, PlaylistChannel export,int lastPosition) {
        SearchChannelFragment fragment = new SearchChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable("list_epgprogram", list);
        args.putInt("position", lastPosition);
        args.putSerializable("catchup_export", export);
        args.putLong("uid_channel", timeChannnel);
        fragment.setArguments(args);
        return fragment;
    }
    private void setupAdapter() {
        // These flags let the renderer mark rows without knowing about the catchup export or the
        // favorites set.
        adapter3 = new EpgProgramRenderer(ProgramEvent.class, getAdapter(), new EpgProgramRenderer.ProgramFlags() {
            @Override
            public boolean isLive(ProgramEvent program) {
                return program.isCurrent();
            }

            @Override
            public boolean hasCatchup(ProgramEvent program) {
                return (catchupExport != null) ?
                        catchupExport.isInCatchup(program) : false;
            }

            @Override
            public boolean hasNotification(ProgramEvent program) {
                return isFavorite(program);
            }

        });
        getAdapter().registerRenderer(adapter3);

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
                ProgramEvent program = (ProgramEvent) item;
                // Catchup is checked first, so a live program covered by the export plays instead
                // of opening search.
                if (catchupExport != null && catchupExport.isInCatchup(program)) {
                    // Plays through a one-entry playlist built from the export, using the first of
                    // its player settings.
                    catchupExport.playWithPermission(getActivity(), Playlist.ofEntry(catchupExport),
                            PlayerSetting.firstSetting(catchupExport.getPlayerSetting()), program, null);
                } else if (program.isCurrent() && catchupExport == null) {
                    ActivityTouchSearchPlaylistChannel.start(getActivity(),
                            getCatchupTitle());
                } else if (program.isFuture()) {
                    // Completion redraws the rows. Cancelling reloads the favorites set so flags
                    // match the stored state again.
                    ActionCallback callback = new ActionCallback() {
                        @Override
                        public void onComplete() {
                            getAdapter().notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {
                            loadFavorites();
                        }
                    };
                    // Already-notified programs go through addNotification with the channel title.
                    // Others go through confirmAddNotification with the channel uid.
                    if (isFavorite(program)) {
                        ProgramNotification.addNotification(getActivity(),
                                getProgramTitle(), program, callback);
                    } else {
                        ProgramNotification.confirmAddNotification(getActivity(),
                                getArguments().getLong("uid_channel"), program, callback);
                    }
                }
            }

        });

            // Restores the scroll position from the "position" argument, defaulting to 0.
            initRecycler(new LinearLayoutManager(getActivity()));
            setItems((ProgramList) getArguments().getSerializable("list_epgprogram"),
                    getArguments().getInt("position", 0));

    }

    @Override
    public String getItemName(Object item) {
        if(item instanceof ProgramEvent){
            // Search names use the program's subtitle.
            return ((ProgramEvent) item).subtitle;
        }
        return "";
    }

    public final String getProgramTitle() {
        return (selectedProgram != null) ? selectedProgram.title : "";
    }

    /**
     * Prefers the export's channel title and falls back to the loaded channel record's title.
     */
    public final String getCatchupTitle() {
        if (catchupExport != null) {
            return catchupExport.channelInfo.title;
        } else {
            return getProgramTitle();
        }
    }

    public boolean isFavorite(ProgramEvent program) {
        if (program != null && favoriteIds != null) {
            // The id depends on both the channel title and the start time, so the same start time
            // on another channel gives a different id.
            long computedId = ProgramNotification.computeSid(getProgramTitle(), program.startTime);
            return favoriteIds.contains(computedId);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read here, before onViewCreated builds the renderer, so the flags see it from the first
        // bind.
        catchupExport = (PlaylistChannel) getArguments().getSerializable("catchup_export");
            loadFavorites();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_touch_search, menu);
        setupSearchMenu(menu);
        MenuUtils.setIconsVisible(menu, true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();

    }

    public void loadFavorites() {
        // Both fields are written from a worker thread. Rows already drawn are not rebound here;
        // they pick the values up on their next bind.
        Executors.newCachedThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                favoriteIds = DatabaseManager.getDatabase().notificationDao().getSettingsSet();
                selectedProgram = DatabaseManager.getDatabase().channelStore().getById(
                        getArguments().getLong("uid_channel"));
            }
        });

    }
}
