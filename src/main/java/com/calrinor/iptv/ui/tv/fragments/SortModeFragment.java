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

import o000000O.OooO0OO_2;

import androidx.lifecycle.Observer;

public class SortModeFragment extends FragmentTvVerticalGrid
        implements FragmentTvVerticalGrid.GridCallback
{
    public MainSection mode;
    public NavigationViewModel itemLoader;

    public EpgService modeViewModel;
    public CardBinder channelPresenter;

    /**
     * ʻ matches two items only when both are PlaylistChannel with equal ids; any other pair of
     * types, and every super__5 call, returns false.
     */
    public OooO0OO_2 diffCallback = new OooO0OO_2()
    {
        @Override
        public boolean ʻ(Object oldItem, Object newItem)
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
        public boolean super__5(Object oldItem, Object newItem)
        {
            return false;
        }
    };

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
     * Writes the adapter's current order back for the section that matches mode, then always
     * closes the activity. For modes, nothing is written but the activity still closes.
     */
    private void applySelection()
    {
        switch (mode)
        {
            case playlists:

                itemLoader.updateItemsByType(mAdapter.OooOoOO(), DashboardSection.playlist);
                break;

            case epgs:
                itemLoader.updateItemsByType(mAdapter.OooOoOO(), DashboardSection.epg);
                break;

            case channels:

                itemLoader.updateItemsByType(mAdapter.OooOoOO(), DashboardSection.channel);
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
        ActivityTvSearch.o000oOoO(this);
    }

    @Override
    public void onLeftEdge()
    {

    }

    /**
     * Delegates to onOptions, which does nothing.
     */
    @Override
    public void onRightEdge()
    {
        onOptions();
    }

    @Override
    public void onRefresh()
    {
        itemLoader.loadDashboard();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Paired with startEntranceTransitionDelayed in the list observer, which runs on every
        // delivery, including refreshes.
        prepareEntranceTransition();

        // Requires the arguments set by newInstance; mode must be set here because the observers
        // and title in onViewCreated read it.
        mode = (MainSection) getArguments().getSerializable("mode");

        modeViewModel = new EpgService();

        // Each presenter is fetched for its item class, given the same getSelectedItems() result,
        // and registered back under that class.
        channelPresenter = (CardBinder) mCardPresenterSelector.OooOO0O(ProgramListItem.class);
        channelPresenter.setExcludedItems(getSelectedItems());
        mCardPresenterSelector.OooO0oo(ProgramListItem.class, channelPresenter);


        SelectionPresenter selectionPresenter = (SelectionPresenter) mCardPresenterSelector.OooOO0O(ProgramReminderRecord.class);
        selectionPresenter.setSelected(getSelectedItems());
        mCardPresenterSelector.OooO0oo(ProgramReminderRecord.class, selectionPresenter);

        FavoritePresenter favoritePresenter = (FavoritePresenter) mCardPresenterSelector.OooOO0O(ReminderProgram.class);
        favoritePresenter.setFavorites(getSelectedItems());
        mCardPresenterSelector.OooO0oo(ReminderProgram.class, favoritePresenter);

        itemLoader = new NavigationViewModel();

        setCallback(this);
    }

    @Override
    public boolean onKeyEventsKeyDown(KeyEvent event)
    {
        // Only the BACK key-down is consumed and closes the activity; key-up and all other keys go
        // to the superclass.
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
        // The EPG service runs only between onResume and onPause.
        super.onPause();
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


        itemLoader.getNavigationEvents().OooO0oO(getViewLifecycleOwner(), new Observer()
        {
            @Override
            public void onChanged(Object items)
            {
                updateItems((List) items);
            }

            public void updateItems(List entries)
            {
                // The modes case ignores the delivered entries and shows itemLoader.defaultItems()
                // instead.
                switch (mode)
                {
                    case modes:
                        mAdapter.OooOoO(itemLoader.defaultItems(), diffCallback);
                        break;
                    case playlists:
                        mAdapter.OooOoO(itemLoader.filterByType(entries, DashboardSection.playlist), diffCallback);
                        break;
                    case epgs:
                        mAdapter.OooOoO(itemLoader.filterByType(entries, DashboardSection.epg), diffCallback);
                        break;
                    case channels:
                        // Only the channels section feeds the EPG service: the presenter gets
                        // modeViewModel as its callback, and a Playlist built from the same
                        // filtered channels is bound to it.
                        channelPresenter.setCallback(modeViewModel);
                        mAdapter.OooOoO(itemLoader.filterByType(entries, DashboardSection.channel), diffCallback);


                        Playlist p = Playlist.fromEntries(itemLoader.filterByType(entries, DashboardSection.channel));
                        modeViewModel.bindSource(p, -1L);

                        break;
                }

                startEntranceTransitionDelayed();
            }
        });

        modeViewModel.getEpgCache().OooO0oO(getViewLifecycleOwner(), new Observer()
        {
            @Override
            public void onChanged(Object index)
            {
                onIndexChanged((ChannelNameIndex) index);
            }

            public void onIndexChanged(ChannelNameIndex channelNameIndex)
            {
                // The index value is unused; any change passes the full range 0..OooOOOO() to
                // OooOo0O.
                mAdapter.OooOo0O(0, mAdapter.OooOOOO());
            }
        });

        setTitle(getString(R.string.options_dashboard_sort).concat(": ").concat(mode.getLabel(getActivity())));
        // Loading starts after both observers are registered.
        itemLoader.loadDashboard();

        setSortModeUse();

        // Six columns are used only in the modes section.
        if(mode == MainSection.modes)
        {
            setColumns(6);
        }
    }
}
