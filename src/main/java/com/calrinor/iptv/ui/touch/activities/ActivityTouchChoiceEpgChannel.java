/*
 * Lets the user pick one EPG channel from a list and hands its EPG id and EPG channel id back to
 * the calling fragment as an activity result. launch passes a title and request code, and onCreate
 * installs the list fragment, obtains the view model and starts loading unless data is already
 * held. The bookmarks observer fills the list and ends the loading state, while the folders
 * observer rebuilds the options menu, whose submenu filters the list by folder. onStart wires the
 * renderer and click listener, and a click sets the result and finishes.
 */
package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.ActionBar;

import app.menu.MenuUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import app.bookmarks.BookmarkBrowserPresenter;
import app.cast.BaseCastActivity;
import app.dashboard.RecyclerListFragment;
import app.defaults.LoadState;
import app.iptv.renderer.SimpleEpgChannelRenderer;
import app.model.ItemHolder;
import app.model.ProgramRecord;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.ViewEventListener;

import com.iptvsharp.app.R;

import java.util.List;

import androidx.lifecycle.Observer;

public class ActivityTouchChoiceEpgChannel extends BaseCastActivity implements LoadState.LoadListener {
    public ChannelTitleAdapter adapter;
    public BookmarkBrowserPresenter viewModel;


    /**
     * The caller receives the result under the given request code, and the title extra becomes the
     * action bar title once loading ends.
     */
    public static void launch(final Fragment src, final String title, final int result) {
        final Intent i = new Intent(src.getActivity(), ActivityTouchChoiceEpgChannel.class);
        i.putExtra("title", title);
        src.startActivityForResult(i, result);
    }


    /*
         Activity callbacks
     */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.touch_activity_container_toolbar);
        final Toolbar t = findViewById(R.id.toolbar);
        setSupportActionBar(t);

        getSupportActionBar().setHomeButtonEnabled(true);

        // Created before anything else because menu setup, state changes and setupList all call
        // into it.
        adapter = new ChannelTitleAdapter();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, adapter).commit();
        setStateLoading();
        // Assigns viewModel, so it must run before the loaded-data check below.
        observeViewModel();

        // The ViewModel survives recreation, so loading runs only while it holds no data; a
        // recreated activity reuses the loaded data.
        if (viewModel.getBookmarks().getValue() == null) {
            viewModel.loadAll();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_touch_choiceepgchannel, menu);
        adapter.setupSearchMenu(menu);
        MenuUtils.setIconsVisible(menu, true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        final List<ProgramRecord> folders = (List<ProgramRecord>) viewModel.getFolders().getValue();

        // Submenu ids are 0 for the full list and i + 1 for folder i, so only 0..size are handled
        // here, e.g. with 3 folders id 2 selects folders.get(1). Items inflated from the menu
        // resource fall outside this range.
        if ((folders != null) && (id >= 0) && (id <= folders.size())) {
            item.setChecked(true);
            viewModel.selectFolder(id == 0 ? 0 : folders.get(id - 1).getId());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final SubMenu gr = menu.findItem(R.id.epgs).getSubMenu();

        // The submenu is rebuilt on every prepare, and clearing first keeps entries from doubling.
        gr.clear();
        gr.setHeaderTitle(getString(R.string.epgs));
        // Checked by default and unchecked below if a folder matches the current folder id, so
        // exactly one entry ends up checked.
        final MenuItem item = gr.add(1, 0, 0, getString(R.string.full_list)).setChecked(true);

        final List<ProgramRecord> folders = (List<ProgramRecord>) viewModel.getFolders().getValue();

        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                final ProgramRecord cursor = folders.get(i);
                final MenuItem mit = gr.add(1, i + 1, 1, cursor.name);

                if (viewModel.getFolderId() == cursor.getId()) {
                    mit.setChecked(true);
                    item.setChecked(false);
                }
            }
        }

        // Makes group 1 exclusive, so checking one entry unchecks the others.
        gr.setGroupCheckable(1, true, true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart, so the restored position overrides setupList's scroll to the top.
        // getInt yields 0 when no position was saved.
        adapter.scrollToItem(savedInstanceState.getInt("position"));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", adapter.getFirstVisiblePosition());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, registering the renderer and listener again and scrolling back to
        // the first item.
        setupList();
    }


    /*
         Event handlers
     */

    private void observeViewModel() {
        // Scoped to this activity, so a recreated activity receives the same instance and its
        // data.
        viewModel = new ViewModelProvider(this).get(BookmarkBrowserPresenter.class);

        viewModel.getBookmarks().observe(this, new Observer<List<ItemHolder>>() {
            @Override
            public void onChanged(final List<ItemHolder> items) {
                // Each delivery replaces the whole list and moves the screen out of loading.
                adapter.setItems(items, 0);
                setStateReady();
            }
        });

        viewModel.getFolders().observe(this, new Observer<List<ProgramRecord>>() {
            @Override
            public void onChanged(final List<ProgramRecord> data) {
                // Triggers onPrepareOptionsMenu so the submenu lists the new folders.
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onStateChanged(final LoadState state) {
        // Loading shows a loading title and the refresh indicator, and both ready and error
        // restore the real title and stop the indicator.
        switch (state) {
            case loading: {
                getSupportActionBar().setTitle(R.string.loading);
                adapter.startRefreshing();
                break;
            }

            case ready:
            case error: {
                updateActionBar();
                adapter.stopRefreshing();
                break;
            }

            default:
                break;
        }
    }


    /*
         Helpers
     */

    public void updateActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(getIntent().getStringExtra("title"));
        // The subtitle names the selected folder as reported by the view model.
        actionBar.setSubtitle(viewModel.getFolderTitle(this));
    }

    public final void setupList() {
        final RendererAdapter a = adapter.getAdapter();

        a.registerRenderer(new SimpleEpgChannelRenderer(ItemHolder.class, a));
        a.setListener(new ViewEventListener() {
            @Override
            public void onClick(final Object item, final View view) {
                final Intent result = new Intent();

                // The chosen item's ids go back under "id_epg" and "id_epgchannel", and finish
                // closes the picker.
                result.putExtra("id_epg", ((ItemHolder) item).item.epgId);
                result.putExtra("id_epgchannel", ((ItemHolder) item).item.epgChannelId);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onBind(Object item, View view) {

            }

            @Override
            public void onLongClick(Object item, View view) {

            }

            @Override
            public void onFocusChanged(Object item, View view, boolean hasFocus, int position) {

            }

            @Override
            public void onAttach(Object o, View v) {
            }
        });

        // A one-column grid lays the channels out as a plain vertical list.
        adapter.initRecycler(new GridLayoutManager(this, 1));
        adapter.scrollToItem(0);
    }


    /*
         Concrete classes
     */

    public static class ChannelTitleAdapter extends RecyclerListFragment {
        @Override
        public String getItemName(Object item) {
            // Anything that is not an ItemHolder gets an empty name.
            return (item instanceof ItemHolder) ? ((ItemHolder) item).item.title : "";
        }
    }
}
