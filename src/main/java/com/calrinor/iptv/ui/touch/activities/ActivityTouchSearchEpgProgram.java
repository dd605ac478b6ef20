/*
 * Searches EPG programs for a query passed in the intent under "key". The `SearchViewModel` holds
 * the query, the EPG sources ("results") and the matching programs ("filtered results"). The
 * filtered-results observer fills the list and sets the ready state. The results observer rebuilds
 * the menu, whose EPG submenu lets the user pick one source, all sources, or whether future
 * programs are shown. Picking an entry sets the playlist id on the view model and reruns the
 * search. Load states drive the toolbar title and the no-results warning, and the scroll position
 * is kept in the saved bundle.
 */
package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.ActionBar;

import app.menu.MenuUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.cast.BaseCastActivity;
import app.common.AppSettings;
import app.dashboard.SearchEpgFragment;
import app.model.ProgramRecord;
import app.defaults.LoadState;
import app.bookmarks.SearchViewModel;

import com.iptvsharp.app.R;

import java.util.List;

import androidx.lifecycle.Observer;

public class ActivityTouchSearchEpgProgram extends BaseCastActivity implements LoadState.LoadListener {

    /**
     * Set in `onCreate` after the observers are registered; LiveData delivers only once the
     * activity is started, by which time this is assigned.
     */
    public SearchEpgFragment listFragment;
    public SearchViewModel viewModel;

    /**
     * Static accessor for the list fragment of the given activity.
     */
    public static SearchEpgFragment getListFragment(ActivityTouchSearchEpgProgram program) {
        return program.listFragment;
    }

    public static void start(Context context, String key) {
        Intent intent = new Intent(context, ActivityTouchSearchEpgProgram.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    private void setupViewModels() {
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        viewModel.getFilteredResults().observe(this, new Observer() {
            @Override public void onChanged(Object data) { onFilteredResults((List) data); }

            public void onFilteredResults(List c) {
                // New results always start at position 0 and then scroll to the current program.
                listFragment.setItems(c, 0);
                listFragment.notifyAdapterChanged();
                listFragment.scrollToNow();
                setStateReady();
            }
        });
        viewModel.getResults().observe(this, new Observer() {
            @Override public void onChanged(Object data) { onResultsChanged((List) data); }

            // Rebuilds the menu so the EPG submenu matches the current source list.
            public void onResultsChanged(List c) { invalidateOptionsMenu(); }
        });
    }

    @Override
    public void onStateChanged(LoadState state) {
        // The warning is cleared on every state, so it shows only after a ready state with no
        // filtered results.
        hideWarning();
        switch (state) {
            case loading:
                getSupportActionBar().setTitle(R.string.loading);
                break;

            case ready:
                updateTitle();
                if (!viewModel.hasFilteredResults())
                    showWarning();
                break;

            case error:
                updateTitle();
                break;
        }
    }

    /**
     * Shows the search title with the current query as the subtitle.
     */
    public void updateTitle() {
        ActionBar bar = getSupportActionBar();
        bar.setTitle(R.string.search_epgprogram);
        bar.setSubtitle(viewModel.getQuery());
    }

    public SearchViewModel getViewModel() { return viewModel; }

    /**
     * Called by the list fragment before it starts a search; the results observer sets ready.
     */
    public void prepareSearch() {
        setStateLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_toolbar);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViewModels();

        // Set up of ListFragment
        listFragment = SearchEpgFragment.newInstance(0, null);
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, listFragment)
            .commit();

        // The view model survives recreation, so the query is set and loaded only on a fresh
        // start, or while the view model holds no EPG sources (a new process).
        if (savedInstanceState == null || viewModel.getResults().getValue() == null) {
            viewModel.setQuery(getIntent().getStringExtra("key"));
            viewModel.loadAll();
            // Marks the screen ready right after starting the load; the filtered-results observer
            // sets ready again on each delivery.
            setStateReady();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_touch_searchepgprogram, menu);
        MenuUtils.setIconsVisible(menu, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        long id = item.getItemId();
        List<ProgramRecord> results = (List<ProgramRecord>) viewModel.getResults().getValue();
        // Ids follow onPrepareOptionsMenu: -1 is the full list (playlist id 0), and 0 up to size-1
        // is the result at that index. For example, id 2 picks the third result's id. Results must
        // be treated as empty while they are not yet loaded.
        if (id >= -1 && id < (results == null ? 0 : results.size())) {
            item.setChecked(true);
            // Choosing the full list stores 0 as the playlist id; the old list is cleared before
            // the refresh so stale programs are not shown.
            viewModel.setPlaylistId(id == -1 ? 0L : results.get((int) id).getId());
            listFragment.clearItems();
            viewModel.refresh();
        } else if ((int) id == -2) {
            // Id -2 flips the stored show-future setting, rebuilds the menu so its checkmark
            // follows, and reruns the search.
            AppSettings.setSearchProgramShowFuture(!AppSettings.isSearchProgramShowFuture());
            invalidateOptionsMenu();
            listFragment.clearItems();
            viewModel.refresh();
        }
        // The parent handler is called for every item, including the ones handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mi;

        // Item -2 toggles future programs, -1 shows the full list, 0 and up pick one EPG
        SubMenu menuFilter = menu.findItem(R.id.epgs).getSubMenu();
        // The submenu is cleared and rebuilt on every prepare, so its entries always match the
        // current results.
        menuFilter.clear();
        menuFilter.setHeaderTitle(getString(R.string.epgs));
        // The future toggle sits in group 2, outside the exclusive group 1, so checking it does
        // not uncheck the EPG choice.
        menuFilter.add(2, -2, 0, getString(R.string.option_searchprogram_show_future))
            .setCheckable(true)
            .setChecked(AppSettings.isSearchProgramShowFuture());

        // Full list starts checked and is unchecked below when an EPG matches the stored playlist
        // id.
        mi = menuFilter.add(1, -1, 0, getString(R.string.full_list)).setChecked(true);

        List<ProgramRecord> epgs = (List<ProgramRecord>) viewModel.getResults().getValue();
        if (epgs != null) {
            int menuId = 0;
            for (ProgramRecord epg : epgs) {
                // Ids count from 0 in list order, matching the index that `onOptionsItemSelected`
                // reads back.
                mi = menuFilter.add(1, menuId++, 1, epg.url);
                if (viewModel.getPlaylistId() == epg.getId()) {
                    mi.setChecked(true);
                    menuFilter.findItem(-1).setChecked(false);
                }
            }
        }
        // Makes group 1 exclusive, so only one of full list or a single EPG is checked.
        menuFilter.setGroupCheckable(1, true, true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore position
        listFragment.scrollToItem(savedInstanceState.getInt("position"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save UI visible position
        outState.putInt("position", listFragment.getFirstVisiblePosition());
    }

}
