package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.ActionBar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cast.BaseCastActivity;

import app.callback2.Notifier;

import com.google.android.material.tabs.TabLayout;
import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.ExtendedViewPager;
import com.calrinor.iptv.wizard.WizardCheckerWork;

import java.util.ArrayList;

import app.common.ThemeUtils;

import androidx.lifecycle.Observer;

import app.defaults.LoadState;

import app.model.Channel;
import app.model.Entity;
import app.model.Favorite;
import app.model.Schedule;

import app.display.UrlCheckStatus;

import app.dashboard.WizardSearchFragment;

import app.bookmarks.AppViewModelFactory;
import app.bookmarks.ItemTagViewModel;

import app.ui.grid.FragmentListPagerAdapter;

import app.urlcheck.UrlCheckQueue;

public class ActivityTouchWizard extends BaseCastActivity implements LoadState.LoadListener {

    public ExtendedViewPager pager;
    public TabLayout tabLayout;
    public SwipeRefreshLayout swipeRefresh;

    public TabsPagerAdapter pagerAdapter;
    public ItemTagViewModel viewModel;

    private void setupViewModel() {
        // Defaults to 0 when launched without "id_playlist"; the factory receives that id.
        long playlistId = getIntent().getLongExtra("id_playlist", 0);
        viewModel = new ViewModelProvider(this, new AppViewModelFactory(playlistId)).get(ItemTagViewModel.class);

        viewModel.getChannelData().observe(this, new Observer<Channel>() {
            @Override
            public void onChanged(Channel channel) {
                updatePages(channel);
            }
        });

        viewModel.getQueue().setListener(new UrlCheckQueue.CheckListener() {
            @Override
            public void onResult(UrlCheckQueue.CheckResult result) {
                ((Entity) result.key).state = result.isSuccess() ? UrlCheckStatus.success: UrlCheckStatus.failure;
                if (result.key instanceof Schedule) {
                    WizardSearchFragment fragment = getPlaylistsFragment();
                    if (fragment != null) {
                        fragment.refreshItem(result.key);
                    }
                } else if (result.key instanceof Favorite) {
                    WizardSearchFragment fragment = getEpgsFragment();
                    if (fragment != null) {
                        fragment.refreshItem(result.key);
                    }
                }
            }

            @Override
            public void onComplete() {
                // Flips the start/stop check menu items when the check finishes.
                invalidateOptionsMenu();
            }

            @Override
            public void onQueueChanged() {
                // getFragment never returns null for pages 0-2. If a page is not attached yet, the
                // refresh goes to a fresh instance that the pager does not show.
                WizardSearchFragment fragment = getPlaylistsFragment();
                if (fragment != null) {
                    fragment.notifyAdapterChanged();
                }
                fragment = getEpgsFragment();
                if (fragment != null) {
                    fragment.notifyAdapterChanged();
                }
            }
        });
    }

    private void updateToolbar() {
        Channel playlist = (Channel) viewModel.getChannelData().getValue();
        if (playlist != null) {
            getSupportActionBar().setTitle(playlist.title);

            viewModel.getTagFilter();
            getSupportActionBar().setSubtitle(viewModel.getDisplayTitle());
        }
    }

    @Override
    public void onStateChanged(LoadState state) {
        ActionBar actionBar = getSupportActionBar();
        switch (state) {
            case ready:
                swipeRefresh.setRefreshing(false);
                updateToolbar();
                break;
            case loading:
                swipeRefresh.setRefreshing(true);
                actionBar.setTitle(R.string.loading);
                break;

            case error:
                swipeRefresh.setRefreshing(false);
                updateToolbar();
                showWarningText(R.string.toast_error_processing);
                break;
        }
    }

    public final void updatePages(Channel playlist) {
        tabLayout.setVisibility(View.VISIBLE);
        // The first call only adds the three tabs, and the adapter builds each page from current
        // data in getItem. Later calls push the data into the existing pages. Title order must
        // match getItem positions 0, 1 and 2.
        if (pagerAdapter.getCount() == 0) {
            pagerAdapter.addTitle(getString(R.string.playlists).toUpperCase());
            pagerAdapter.addTitle(getString(R.string.epgs).toUpperCase());
            pagerAdapter.addTitle(getString(R.string.links).toUpperCase());
            pagerAdapter.notifyDataSetChanged();
        } else {
            getPlaylistsFragment().setItems(playlist.getSchedules(viewModel.getTagFilter()), viewModel.getSortOrder());
            getEpgsFragment().setItems(playlist.getFavorites(viewModel.getTagFilter()), viewModel.getFilterMode());
            getLinksFragment().setItems(playlist.getLinks(viewModel.getTagFilter()), viewModel.getCount());
        }
        setStateReady();
    }

    // Uses the already attached page fragment, otherwise creates it
    public final WizardSearchFragment getFragment(int index) {
        WizardSearchFragment f = (WizardSearchFragment) pagerAdapter.getFragment(index);
        if (f != null) {
            return f;
        }
        return (WizardSearchFragment) pagerAdapter.getItem(index);
    }

    public final WizardSearchFragment getPlaylistsFragment() {
        return getFragment(0);
    }

    public final WizardSearchFragment getEpgsFragment() {
        return getFragment(1);
    }

    public final WizardSearchFragment getLinksFragment() {
        return getFragment(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1 and 2 refresh the playlists and EPG pages once the view model notifies;
        // resultCode is not checked.
        switch (requestCode) {
            case 1:
                viewModel.loadHashesAsync(new Notifier() {
                    @Override
                    public void onNotify() {
                        getPlaylistsFragment().notifyAdapterChanged();
                    }
                });
                break;

            case 2:
                viewModel.loadHashesAsync(new Notifier() {
                    @Override
                    public void onNotify() {
                        getEpgsFragment().notifyAdapterChanged();
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_pages);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.pager_tabs);
        swipeRefresh = findViewById(R.id.swipe_view);

        ThemeUtils.styleSwipeRefresh(swipeRefresh);
        // The activity stays in the loading state with the tabs hidden until the first playlist
        // value reaches updatePages.
        WizardCheckerWork.enqueue();

        setStateLoading();
        tabLayout.setVisibility(View.GONE);

        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);

        // Must run after pagerAdapter is created, because the playlist observer calls updatePages,
        // which uses it.
        setupViewModel();

        // Loads, registering the RESULT_OK notifier, on first creation or while the view model holds
        // no wizard (a new process), not after a recreation that kept it.
        if (savedInstanceState == null || viewModel.getChannelData().getValue() == null) {
            viewModel.loadChannel(new Notifier() {
                @Override
                public void onNotify() {
                    setResult(RESULT_OK);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_touch_wizard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The URL check is stopped only when isSavedState() is false. Otherwise it keeps running
        // in the view model.
        if (!isSavedState()) {
            viewModel.getQueue().stop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_tag:
                viewModel.showTagDialog(this);
                updateToolbar();
                break;
            case R.id.filter_reset:
                viewModel.setTagFilter(null);
                updateToolbar();
                break;

            case R.id.checkurls_start:
                // The check starts from the currently selected tab position.
                viewModel.reorder(tabLayout.getSelectedTabPosition());
                invalidateOptionsMenu();
                break;

            case R.id.checkurls_stop:
                viewModel.getQueue().stop();
                invalidateOptionsMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean active = viewModel.hasPending();
        // Exactly one of start and stop is visible, following isChecking().
        menu.findItem(R.id.checkurls_start).setVisible(!active);
        menu.findItem(R.id.checkurls_stop).setVisible(active);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A view model without a wizard (a new process) has nothing to republish; its load posts it.
        if (viewModel.getChannelData().getValue() != null) {
            viewModel.refreshChannel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Scroll positions go to the view model (its sortOrder and filterMode slots), not the
        // bundle; refreshChannel in onRestoreInstanceState republishes the playlist so the pages
        // read them back. The links page position is not saved.
        WizardSearchFragment playlists = (WizardSearchFragment) pagerAdapter.getFragment(0);
        if (playlists != null && playlists.getView() != null) {
            viewModel.setSortOrder(playlists.getFirstVisiblePosition());
        }
        WizardSearchFragment epgs = (WizardSearchFragment) pagerAdapter.getFragment(1);
        if (epgs != null && epgs.getView() != null) {
            viewModel.setFilterMode(epgs.getFirstVisiblePosition());
        }
    }

    /**
     * The result comes back to the given fragment's onActivityResult with requestCode.
     */
    public static void launchForResult(Fragment fragment, long id, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ActivityTouchWizard.class);
        intent.putExtra("id_playlist", id);
        fragment.startActivityForResult(intent, requestCode);
    }

    public class TabsPagerAdapter extends FragmentListPagerAdapter {

        public ArrayList<String> titles = new ArrayList<>();

        public void addTitle(String title) {
            titles.add(title);
        }

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public int getCount() {
            // Stays 0 until updatePages adds titles, so the pager asks for no pages before then.
            return titles.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always recreated on data change
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // This is reached through the pager only after updatePages has added titles in
            // response to a non-null playlist.
            Channel playlist = (Channel) viewModel.getChannelData().getValue();
            switch (position) {
                case 0: {
                    return WizardSearchFragment.newInstance(playlist.getSchedules(viewModel.getTagFilter()), viewModel.getHashes(), viewModel.getSortOrder());
                }
                case 1: {
                    return WizardSearchFragment.newInstance(playlist.getFavorites(viewModel.getTagFilter()), viewModel.getHashes(), viewModel.getFilterMode());
                }
                case 2: {
                    return WizardSearchFragment.newInstance(playlist.getLinks(viewModel.getTagFilter()), viewModel.getHashes(), viewModel.getCount());
                }
            }
            // Positions other than 0-2 produce no fragment.
            return null;
        }
    }
}
