/*
 * Lists the play history in a ChannelGridFragment backed by an EpgListViewModel, with menus for
 * sort order, view mode, column count, clearing and exporting. onCreate must create the view model
 * in observeHistory before the fragment, because the fragment is built from the view model's view
 * mode and list holder. Each history delivery marks the state ready and hands the list to the
 * fragment. A tap passes the tapped entry and a playlist made from the whole history to
 * showFragment. Menu item ids double as values: 100–105 are sort orders, 200–202 view modes, and
 * items in groups 300 and 400 carry a column count.
 */
package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.ActionBar;

import app.menu.MenuUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.Observer;

import app.common.AppSettings;
import app.cast.BaseCastActivity;

import app.defaults.LoadState;
import app.defaults.Playlist;
import app.defaults.PlayerSetting;

import app.display.BootMode;
import app.display.SortOrder;
import app.display.ViewMode;

import app.player.ui.PlaylistSource;

import app.model.PlaylistChannel;
import app.model.ProgramListItem;

import app.util2.DeviceInfo;
import app.util2.SubMenuBuilder;
import app.util2.DialogUtils;

import app.bookmarks.EpgListViewModel;

import app.dashboard.ChannelGridFragment;

import app.sync2.SyncSettings;

import app.database.DatabaseManager;

import app.task.PostTask;

import app.display.DrawableLoader;

public class ActivityTouchHistory extends BaseCastActivity implements LoadState.LoadListener {
    private EpgListViewModel viewModel;
    /**
     * Assigned only after the observer is registered; LiveData does not deliver before the
     * activity is started, so the observer sees it set.
     */
    private ChannelGridFragment listFragment;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityTouchHistory.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        observeHistory();
        // Built from the view mode the view model holds, with "column_history_" passed as the
        // fragment's second argument.
        listFragment = ChannelGridFragment.newInstance(viewModel.getFilterState(), "column_history_");
        getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment).commit();
        // ChannelGridFragment calls onItemMenu on a tap, onItemSelect on a long press, onItemHide
        // when a swipe is committed and onItemClick when a row is bound.
        listFragment.setItemListener(new ChannelGridFragment.ItemActionListener() {
            @Override
            public void onItemClick(Object object, View sharedView) {

            }

            @Override
            public boolean onItemLongClick(Object object) {
                return false;
            }

            @Override
            public void onItemMenu(Object object, View sharedView) {
                if (object instanceof ProgramListItem) {
                    // Records history as the launch mode before playback, with -1 as the second
                    // value.
                    AppSettings.setModeBootloadLastPlayed(BootMode.history, -1L);
                    PlaylistChannel channel = (ProgramListItem) object;
                    // The playlist holds the whole history list as currently delivered, not only
                    // the tapped entry.
                    Playlist playlist = Playlist.fromEntries((List) getViewModel().getHistoryLive().getValue());
                    playlist.setType(PlaylistSource.history);
                    showFragment(channel, playlist, PlayerSetting.firstSetting(channel.getPlayerSetting()));
                }
            }

            @Override
            public void onItemHide(Object object) {
                if (object instanceof ProgramListItem) {
                    PlaylistChannel channel = (ProgramListItem) object;
                    // Resets the entry's open time and saves it in the background.
                    channel.resetOpenTime();
                    channel.saveAsync();
                }
            }

            @Override
            public void onItemSelect(Object object, View sharedView) {
                listFragment.handleItemClick(object, sharedView);
            }

            @Override
            public boolean onItemAction(Object object) {
                return true;
            }

            @Override
            public void onListChanged() {

            }
        });
        // The list holder comes from the view model, so it outlives a recreated activity.
        listFragment.setDataSource(viewModel.getListHolder());
        setStateLoading();
        // A fresh start, or a view model that holds no history yet, loads. Otherwise the observer
        // re-delivers the data the view model already holds.
        if (savedInstanceState == null || viewModel.getHistoryLive().getValue() == null) {
            viewModel.loadChannels();
        }
    }

    @Override
    public void onStateChanged(LoadState newState) {
        switch (newState) {
            case loading:
                getSupportActionBar().setTitle(R.string.loading);
                break;

            case ready:
                updateTitle();
                break;

            case error:
                updateTitle();
                showWarning();
                break;
        }
    }

    /**
     * The subtitle is the current sort order's label, so it changes whenever a sort item is
     * chosen.
     */
    public void updateTitle() {
        ActionBar s = getSupportActionBar();
        s.setTitle(R.string.history);
        s.setSubtitle(viewModel.getSettings().getLabel(this));
    }

    private void observeHistory() {
        viewModel =  new ViewModelProvider(this).get(EpgListViewModel.class);
        viewModel.getHistoryLive().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onHistoryChanged((ArrayList) o);
            }

            public void onHistoryChanged(ArrayList value) {
                // Every delivery, including a reload after clearing or sorting, marks the state
                // ready.
                setStateReady();
                listFragment.setItems(value, -1);
            }
        });
    }

    private EpgListViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_touch_history, menu);
        MenuUtils.setIconsVisible(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Groups 300 and 400 hold the portrait and landscape column submenus
        if (item.getGroupId() == 300 || item.getGroupId() == 400) {
            // The item id itself is the column count, e.g. item 3 stores 3 under the fragment's
            // column setting and sets three columns.
            AppSettings.setIntSetting(listFragment.getColumnSetting(), id);
            item.setChecked(true);
            listFragment.setSpanCount(id);

        } else {
            switch (id) {
                case R.id.clear: {
                    DialogUtils.showConfirmDialogByIds(this, R.string.clear, R.string.dialog_historyview_clear, R.string.clear, R.string.cancel, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The reset and sync notice go in run and the reload in onFinish, so
                            // the list is reloaded only after the reset has finished.
                            PostTask.execute(new PostTask.PostCallback() {
                                @Override
                                public void run() {
                                    DatabaseManager.getDatabase().historyDao().resetUseTimes();
                                    SyncSettings.onDataChanged();
                                }

                                @Override
                                public void onFinish() {
                                    getViewModel().loadChannels();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                }
                case R.id.export: {
                    // Request code 100 must match onRequestPermissionsResult; when permission is
                    // not yet granted, export runs from there instead.
                    if (BaseApplication.requestStoragePermission(this, 100))
                        viewModel.showHistory(this);
                    break;
                }
                // Sort order items
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105: {
                    // The id minus the base 100 used in onPrepareOptionsMenu is the sort index,
                    // e.g. 103 gives SortOrder.fromIndex(3). The menu is then invalidated to
                    // rebuild its icon and checks, and the subtitle is refreshed.
                    viewModel.applySettings(SortOrder.fromIndex(id - 100));
                    viewModel.reloadChannels();
                    item.setChecked(true);
                    invalidateOptionsMenu();
                    updateTitle();
                    break;
                }

                // View mode items
                case 200:
                case 201:
                case 202: {
                    // As with sorting, 200 is the base passed to ViewMode.buildMenu, so 201 gives
                    // ViewMode.ofIndex(1).
                    ViewMode mode = ViewMode.ofIndex(id - 200);
                    viewModel.setFilterState(mode);
                    listFragment.setViewMode(mode);
                    item.setChecked(true);
                    invalidateOptionsMenu();
                    break;

                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Entries with a "channel_sid" of -1 or an absent extra leave the scroll position
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 777) {
            if (data != null) {
                long activeEntryId = data.getLongExtra("channel_sid", -1);
                if (activeEntryId > -1)
                    listFragment.scrollToItemId(activeEntryId);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.clearListHolder();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, rebuilding icons and checked items from the
        // view model.
        MenuItem viewMode = menu.findItem(R.id.viewmode);
        viewMode.setIcon(DrawableLoader.Images.getDrawable(this, viewModel.getFilterState().getIconRes()));
        ViewMode.buildMenu(this, viewMode, 200, viewModel.getFilterState());

        MenuItem sortOrder = menu.findItem(R.id.vieworder);
        sortOrder.setIcon(DrawableLoader.Images.getDrawable(this, viewModel.getSettings().getIconId()));
        SortOrder.buildMenuWithoutUser(this, sortOrder, 100, viewModel.getSettings());

        int orientation = DeviceInfo.getOrientation(this);
        int arrayColumns = viewModel.getFilterState().getColumnArrayRes(orientation);
        int defValue = viewModel.getFilterState().getColumnCount(orientation);
        // A saved column count overrides the view mode's default for this orientation.
        defValue = AppSettings.getIntSetting(listFragment.getColumnSetting(), defValue);

        MenuItem portraite = menu.findItem(R.id.column_portraite);
        // Both column submenus are filled from the same array and default, but only the one for
        // the current orientation is shown.
        portraite.setVisible(orientation == Configuration.ORIENTATION_PORTRAIT);
        SubMenuBuilder.populateNumericSubMenu(arrayColumns, portraite, 300, defValue);

        MenuItem landscape = menu.findItem(R.id.column_landscape);
        landscape.setVisible(orientation == Configuration.ORIENTATION_LANDSCAPE);
        SubMenuBuilder.populateNumericSubMenu(arrayColumns, landscape, 400, defValue);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.clearHolder();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Export starts only if the first requested permission was granted; a denial or an
                // empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    viewModel.showHistory(this);
                break;
        }
    }
}
