package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.ActionBar;

import app.menu.MenuUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.cast.BaseCastActivity;

import com.iptvsharp.app.R;

import java.util.List;

import androidx.lifecycle.Observer;

import app.defaults.LoadState;
import app.defaults.Playlist;

import app.display.ViewMode;

import app.model.ProgramListItem;
import app.model.ProgramReminder;

import app.dashboard.ChannelGridFragment;

import app.common.AppSettings;

import app.bookmarks.ChannelGroupViewModel;

public class ActivityTouchSearchPlaylistChannel extends BaseCastActivity implements LoadState.LoadListener {

    public ChannelGridFragment channelsFragment;
    public ChannelGroupViewModel viewModel;

    /**
     * Always launches with close set to true, so the back key finishes this activity.
     */
    public static void start(Context context, String searchKey) {
        launch(context, searchKey, true);
    }

    /**
     * Passes the search text as "key" and the back behaviour as "close"; onCreate and onKeyDown
     * read these extras back.
     */
    public static void launch(Context context, String searchKey, boolean close) {
        Intent intent = new Intent(context, ActivityTouchSearchPlaylistChannel.class);
        intent.putExtra("key", searchKey);
        intent.putExtra("close", close);
        context.startActivity(intent);
    }

    /**
     * The channels observer uses channelsFragment, which onCreate assigns after this call. This
     * relies on values arriving only after onCreate has returned.
     */
    private void observeData() {
        viewModel = new ViewModelProvider(this).get(ChannelGroupViewModel.class);
        viewModel.getChannels().observe(this, new Observer<List<ProgramListItem>>() {
            @Override
            public void onChanged(List<ProgramListItem> channels) {
                channelsFragment.setItems(channels, 0);
                setStateReady();
            }
        });
        viewModel.getFavorites().observe(this, new Observer<List<ProgramReminder>>() {
            @Override
            public void onChanged(List<ProgramReminder> groups) {
                // Rebuilds the options menu so onPrepareOptionsMenu lists the new groups.
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onStateChanged(LoadState state) {
        // Clears any earlier warning first, so a ready state with channels ends up with none
        // showing.
        hideWarning();
        switch (state) {
            case ready:
                updateActionBar();
                if (!viewModel.hasChannels()) {
                    showWarning();
                }
                break;
            case loading:
                getSupportActionBar().setTitle(R.string.loading);
                break;
            case error:
                updateActionBar();
                showWarningText(R.string.toast_error_processing);
                break;
        }
    }

    public void updateActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.search_playlistchannel);
        actionBar.setSubtitle(viewModel.getPlaylistName(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_toolbar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        observeData();

        channelsFragment = ChannelGridFragment.newInstance(ViewMode.list, "");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, channelsFragment)
                .commit();

        channelsFragment.setItemListener(new ChannelGridFragment.ItemActionListener() {
            @Override
            public void onItemSelect(Object item, View itemView) {
                channelsFragment.handleItemClick(item, itemView);
            }

            @Override
            public void onItemClick(Object item, View itemView) {

            }

            @Override
            public void onItemMenu(Object item, View itemView) {
                if (item instanceof ProgramListItem) {
                    ProgramListItem channel = (ProgramListItem) item;
                    showFragment(channel, Playlist.ofEntry(channel), AppSettings.getPlayerModeDefault());
                }
            }

            @Override
            public void onItemHide(Object item) {

            }

            @Override
            public boolean onItemLongClick(Object item) {
                return false;
            }

            @Override
            public void onListChanged() {

            }

            @Override
            public boolean onItemAction(Object item) {
                return false;
            }
        });

        channelsFragment.setDataSource(viewModel.getLoader());
        channelsFragment.setSearchQuery(getIntent().getStringExtra("key"));

        // Loads on first creation, or while the view model holds no channels (a new process);
        // after recreation the ViewModel from ViewModelProvider still holds its data.
        if (savedInstanceState == null || viewModel.getChannels().getValue() == null) {
            viewModel.loadChannels();
        }

        setStateLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_touch_searchprogramchannel, menu);
        MenuUtils.setup(menu, true);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The extra defaults to false, so launch(..., false) keeps the normal back handling
        // without the explicit finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra("close", false)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id -1 is the full list, other ids index the group list
        final long groupId = item.getItemId();
        List<ProgramReminder> groups = (List<ProgramReminder>) viewModel.getFavorites().getValue();
        // Ids outside -1..size-1 pass straight to super. For example, with 3 groups only ids -1,
        // 0, 1 and 2 change the selection. Id -1 selects group id 0.
        if (groupId >= -1 && groups != null && groupId < groups.size()) {
            item.setChecked(true);
            viewModel.setPlaylistId((int) groupId == -1 ? 0: groups.get((int) groupId).getId());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.stopLoader();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The submenu is rebuilt on every call. Item ids are positions in the groups list, and
        // onOptionsItemSelected depends on that.
        SubMenu subMenu = menu.findItem(R.id.playlists).getSubMenu();
        subMenu.clear();
        subMenu.setHeaderTitle(getString(R.string.epgs));

        // "Full list" is checked by default and unchecked below when a group matches the selected
        // id.
        final MenuItem item = subMenu.add(1, -1, 0, getString(R.string.full_list)).setChecked(true);

        List<ProgramReminder> groups = (List<ProgramReminder>) viewModel.getFavorites().getValue();
        if (groups != null) {
            int index = 0;
            for (ProgramReminder group: groups) {
                MenuItem groupItem = subMenu.add(1, index++, 1, group.programId);
                if (viewModel.getPlaylistId() == group.getId()) {
                    groupItem.setChecked(true);
                    item.setChecked(false);
                }
            }
        }

        // Exclusive mode lets only one entry in group 1 appear checked.
        subMenu.setGroupCheckable(1, true, true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the "position" key written in onSaveInstanceState.
        channelsFragment.scrollToItem(savedInstanceState.getInt("position"));
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.bindAllChannels();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", channelsFragment.getFirstVisiblePosition());
    }
}
