/*
 * Shows the dashboard items of one MainSection in a grid so their order can be changed, then
 * writes that order back. onCreate reads the mode, configures the card presenters with the current
 * selection, and creates the NavigationViewModel and EpgService. onViewCreated observes navigation
 * events and fills the adapter with the entries for the mode's DashboardSection; in channel mode
 * it also binds the EpgService, and each EPG cache change refreshes every card. Confirming saves
 * the adapter's current order; back and confirm both close the activity. The EpgService runs only
 * between onResume and onPause.
 */
package com.calrinor.iptv.ui.tv.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import java.util.List;

import app.defaults.DashboardSection;
import app.defaults.Playlist;

import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.ProgramReminderRecord;
import app.model.ReminderProgram;

import app.bookmarks.NavigationViewModel;

import app.display.MainSection;

import app.epg.ChannelNameIndex;
import app.epg.EpgService;

import app.menu.CardBinder;
import app.menu.FavoritePresenter;
import app.menu.SelectionPresenter;

import androidx.leanback.widget.DiffCallback;

import androidx.lifecycle.Observer;

public class SortModeFragment extends FragmentTvVerticalGrid
        implements FragmentTvVerticalGrid.GridCallback
{
    /**
     * Read from the arguments in onCreate, before either observer can fire. It chooses the
     * DashboardSection shown and saved; the modes value shows defaultItems in six columns and has
     * no save case.
     */
    public MainSection mode;
    public NavigationViewModel itemLoader;

    public EpgService modeViewModel;
    public CardBinder channelPresenter;

    /**
     * areItemsTheSame matches two items only when both are PlaylistChannel with equal ids; any other pair of
     * types, and every areContentsTheSame call, returns false.
     */
    public DiffCallback diffCallback = new DiffCallback()
    {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem)
        {
            if (oldItem instanceof PlaylistChannel && newItem instanceof PlaylistChannel)
            {
                PlaylistChannel oldChannel = (PlaylistChannel) oldItem;
                PlaylistChannel newChannel = (PlaylistChannel) newItem;
                return oldChannel.getId() == newChannel.getId();
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem)
        {
            // Returning false makes the adapter treat every matched pair as changed, so each
            // setItems call rebinds all the items it keeps.
            return false;
        }
    };

    /**
     * The mode is stored as a serializable argument under "mode", the key onCreate reads back, so
     * it is restored when the fragment is recreated.
     */
    public static SortModeFragment newInstance(MainSection mode)
    {
        SortModeFragment fragment = new SortModeFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("mode", mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean isKeyEventsVisible()
    {
        return true;
    }

    @Override
    public void onConfirm()
    {
        applySelection();
    }

    /**
     * Saves the adapter's current order, as displayed, for the mode's section. For modes no case
     * matches, so nothing is saved, but the activity still finishes.
     */
    private void applySelection()
    {
        switch (mode)
        {
            case playlists:

                itemLoader.updateItemsByType(mAdapter.unmodifiableList(), DashboardSection.playlist);
                break;

            case epgs:
                itemLoader.updateItemsByType(mAdapter.unmodifiableList(), DashboardSection.epg);
                break;

            case channels:

                itemLoader.updateItemsByType(mAdapter.unmodifiableList(), DashboardSection.channel);
                break;

        }

        getActivity().finish();
    }

    @Override
    public boolean canSelect(Object item)
    {
        return true;
    }

    @Override
    public void onBack()
    {
        getActivity().finish();
    }

    @Override
    public void onOptions()
    {

    }

    @Override
    public void onSearch()
    {
        ActivityTvSearch.startSearch(this);
    }

    @Override
    public void onLeftEdge()
    {

    }

    @Override
    public void onRightEdge()
    {
        // onOptions is empty, so reaching the right edge does nothing.
        onOptions();
    }

    @Override
    public void onRefresh()
    {
        // Reloading reaches the grid only through the navigation-events observer set up in
        // onViewCreated.
        itemLoader.loadDashboard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Paired with startEntranceTransitionDelayed in the navigation observer, so the entrance
        // runs once the first items arrive.
        prepareEntranceTransition();

        mode = (MainSection) getArguments().getSerializable("mode");

        modeViewModel = new EpgService();

        // Each of the three presenters is fetched from the selector, given the same
        // getSelectedItems list, and put back under its item class.
        channelPresenter = (CardBinder) mCardPresenterSelector.getPresenter(ProgramListItem.class);
        channelPresenter.setExcludedItems(getSelectedItems());
        mCardPresenterSelector.putPresenter(ProgramListItem.class, channelPresenter);


        SelectionPresenter selectionPresenter = (SelectionPresenter) mCardPresenterSelector.getPresenter(ProgramReminderRecord.class);
        selectionPresenter.setSelected(getSelectedItems());
        mCardPresenterSelector.putPresenter(ProgramReminderRecord.class, selectionPresenter);

        FavoritePresenter favoritePresenter = (FavoritePresenter) mCardPresenterSelector.getPresenter(ReminderProgram.class);
        favoritePresenter.setFavorites(getSelectedItems());
        mCardPresenterSelector.putPresenter(ReminderProgram.class, favoritePresenter);

        itemLoader = new NavigationViewModel();

        setCallback(this);
    }

    @Override
    public boolean onKeyEventsKeyDown(KeyEvent event)
    {
        // Back on key-down closes the activity without calling applySelection, so a changed order
        // is discarded. Every other key goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                getActivity().finish();
                return true;
            }
        }

        return super.onKeyEventsKeyDown(event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stopped here and restarted in onResume, so EPG loading happens only while the fragment
        // is in the foreground.
        modeViewModel.stopService();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        modeViewModel.startServiceDefault();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        itemLoader.getNavigationEvents().observe(getViewLifecycleOwner(), new Observer()
        {
            @Override
            public void onChanged(Object items)
            {
                updateItems((List) items);
            }

            public void updateItems(List entries)
            {
                switch (mode)
                {
                    case modes:
                        mAdapter.setItems(itemLoader.defaultItems(), diffCallback);
                        break;
                    case playlists:
                        mAdapter.setItems(itemLoader.filterByType(entries, DashboardSection.playlist), diffCallback);
                        break;
                    case epgs:
                        mAdapter.setItems(itemLoader.filterByType(entries, DashboardSection.epg), diffCallback);
                        break;
                    case channels:
                        // The callback is set before setItems so that channel cards bind with the
                        // EPG service already attached.
                        channelPresenter.setCallback(modeViewModel);
                        mAdapter.setItems(itemLoader.filterByType(entries, DashboardSection.channel), diffCallback);


                        // The playlist is built from the same filtered channel list that was
                        // shown, and is bound with -1L as the second argument.
                        Playlist p = Playlist.fromEntries(itemLoader.filterByType(entries, DashboardSection.channel));
                        modeViewModel.bindSource(p, -1L);

                        break;
                }

                // Called after every update; the first call completes the transition prepared in
                // onCreate.
                startEntranceTransitionDelayed();
            }
        });

        modeViewModel.getEpgCache().observe(getViewLifecycleOwner(), new Observer()
        {
            @Override
            public void onChanged(Object index)
            {
                onIndexChanged((ChannelNameIndex) index);
            }

            public void onIndexChanged(ChannelNameIndex channelNameIndex)
            {
                // The index value is unused; any change passes the full range 0..size() to
                // notifyArrayItemRangeChanged.
                mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
            }
        });

        // The title reads as the sort label, then ": ", then the mode's label.
        setTitle(getString(R.string.options_dashboard_sort).concat(": ").concat(mode.getLabel(getActivity())));
        // Starts the first load; its result comes back as a navigation event handled above.
        itemLoader.loadDashboard();

        setSortModeUse();

        if(mode == MainSection.modes)
        {
            setColumns(6);
        }
    }
}
