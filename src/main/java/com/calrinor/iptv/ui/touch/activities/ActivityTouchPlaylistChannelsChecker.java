/*
 * Lists the channels of one playlist source and checks whether each channel's URL answers. `start`
 * puts a title and a `StreamSource` into the intent, and `onCreate` reads them back.
 * `loadChannels` hands that source and the view model's playlist LiveData to a
 * `ChannelSourceTask`. The playlist observer fills the grid and moves the load state to ready or
 * error, and `onStateChanged` redraws the toolbar and list for each state. The URL check queue in
 * `SelectionState` reports per-channel results to a listener that marks rows. The menu shows start
 * or stop depending on whether checks are still pending.
 */
package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.ActionBar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.cast.BaseCastActivity;
import app.common.AppSettings;
import app.display.UrlCheckStatus;
import app.display.ViewMode;
import app.dashboard.ChannelGridFragment;
import app.epg.loader.ChannelSourceTask;
import app.model.PlaylistChannel;
import app.model.StatefulItem;
import app.defaults.LoadState;
import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.urlcheck.UrlCheckQueue;
import app.bookmarks.SelectionState;

import com.iptvsharp.app.R;

import androidx.lifecycle.Observer;

public class ActivityTouchPlaylistChannelsChecker extends BaseCastActivity implements LoadState.LoadListener {

    /**
     * Replaced with a new fragment on every `onCreate` by `setupListFragment`.
     */
    public ChannelGridFragment listFragment;
    /**
     * Obtained through `ViewModelProvider`, so the playlist, the saved scroll position and the URL
     * check queue outlive activity recreation.
     */
    public SelectionState viewModel;

    /**
     * The source is read back with `getSerializableExtra` and a cast to `StreamSource`, so it must
     * be stored under exactly the key "url_query".
     */
    public static void start(Activity context, String title, StreamSource urlQuery) {
        Intent intent = new Intent(context, ActivityTouchPlaylistChannelsChecker.class);
        intent.putExtra("title", title);
        intent.putExtra("url_query", urlQuery);
        context.startActivity(intent);
    }

    @Override
    public void onStateChanged(LoadState state) {
        ActionBar bar = getSupportActionBar();
        bar.setTitle(getIntent().getStringExtra("title"));
        bar.setSubtitle(((StreamSource)getIntent().getSerializableExtra("url_query")).url);

        switch (state) {
            case loading:
                bar.setTitle(R.string.loading);
                listFragment.clearItems();
                break;

            case ready:
                listFragment.notifyAdapterChanged();
                break;

            case error:
                listFragment.notifyAdapterChanged();
                showWarning();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewModel = new ViewModelProvider(this).get(SelectionState.class);
        // Runs for every playlist value; a null or empty playlist is treated as a load error
        // rather than an empty ready list.
        viewModel.getPlaylist().observe(this, new Observer() {
            @Override public void onChanged(Object data) { onPlaylistChanged((Playlist) data); }

            public void onPlaylistChanged(Playlist c) {
                // Passing the stored position lets the list return to where it was scrolled before
                // recreation.
                listFragment.setItems(c, viewModel.getPosition());
                listFragment.notifyAdapterChanged();
                if (c == null || c.isEmpty())
                    setStateError();
                else
                    setStateReady();
            }
        });

        viewModel.getQueue().setListener(new UrlCheckQueue.CheckListener() {
            @Override
            public void onResult(UrlCheckQueue.CheckResult item) {
                // The queue entry's key is the channel itself, so the result is written onto that
                // channel's state and only its row is redrawn.
                StatefulItem channel = (PlaylistChannel) item.key;
                channel.state = item.isSuccess() ? UrlCheckStatus.success : UrlCheckStatus.failure;
                listFragment.refreshItem(channel);
            }

            @Override
            public void onComplete() { invalidateOptionsMenu(); }

            @Override
            public void onQueueChanged() { listFragment.refreshAdapter(); }
        });

        // Must come before `loadChannels`, since setting the loading state calls
        // `listFragment.clearItems()`.
        setupListFragment();

        // The view model keeps its channels across recreation, so a load runs only on a fresh
        // start, or while it holds no channels (a new process).
        if (savedInstanceState == null || viewModel.getPlaylist().getValue() == null) loadChannels();
    }

    public final void setupListFragment() {
        // A list-mode grid; the empty string is the second argument that `newInstance` expects.
        listFragment = ChannelGridFragment.newInstance(ViewMode.list, "");
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, listFragment)
            .commit();

        // Only the item menu action does anything: it opens the channel with a one-entry playlist
        // and the default player mode.
        listFragment.setItemListener(new ChannelGridFragment.ItemActionListener() {

            @Override public void onListChanged() { }
            @Override public boolean onItemLongClick(Object item) { return false; }

            @Override
            public void onItemClick(Object item, View view) { }

            @Override
            public void onItemSelect(Object item, View view) { }

            @Override
            public boolean onItemAction(Object obj) { return false; }

            @Override
            public void onItemMenu(Object item, View view) {
                onItemMenuChannel(item);
            }

            @Override
            public void onItemHide(Object item) {
            }

            private void onItemMenuChannel(Object item) {
                // Items that are not channels are ignored.
                if (!(item instanceof PlaylistChannel)) return;
                PlaylistChannel channel = (PlaylistChannel) item;
                showFragment(channel, Playlist.ofEntry(channel), AppSettings.getPlayerModeDefault());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_touch_playlistchannels_checker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue belongs to the view model, so it is stopped only when `isSavedState()` is
        // false; otherwise checks keep running for the recreated activity.
        if (!isSavedState()) viewModel.getQueue().stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.checkurls_start:
                // Refreshing the menu right after requeueing makes `onPrepareOptionsMenu` show
                // stop instead of start.
                viewModel.requeueAll();
                invalidateOptionsMenu();
                break;

            case R.id.checkurls_stop:
                viewModel.getQueue().stop();
                invalidateOptionsMenu();
                break;

            case R.id.refresh:
                // The stored position goes back to 0 and the old rows are dropped, so the reloaded
                // list starts at the top.
                viewModel.setPosition(0); listFragment.clearItems();
                loadChannels();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Start and stop are never both visible: exactly one is shown, depending on whether checks
        // are pending.
        boolean running = viewModel.hasPending();

        menu.findItem(R.id.checkurls_start).setVisible(!running);
        menu.findItem(R.id.checkurls_stop).setVisible(running);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is kept in the view model, not in the bundle, and `onCreate` feeds it back
        // to `setItems`.
        viewModel.setPosition(listFragment.getFirstVisiblePosition());
    }

    @Override
    public void onStart() {
        super.onStart();
        listFragment.setSelectable(false);
        // An empty list at start means no playlist has been delivered yet, so the loading state is
        // shown again.
        if (!listFragment.hasItems()) setStateLoading();
    }

    /**
     * Sets loading before submitting, so the title and cleared list are in place until the
     * playlist observer reports ready or error.
     */
    public final void loadChannels() {
        setStateLoading();
        submitTask(ChannelSourceTask.create((StreamSource)getIntent().getSerializableExtra("url_query"), viewModel.getPlaylist()));
    }
}
