package com.calrinor.iptv.ui.touch.activities;

import app.menu.MenuUtils;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.common.AppSettings;
import app.display.SortOrder;
import app.display.ViewMode;

import com.iptvsharp.app.R;

public class ActivityTouchPlaylistGeneral extends ActivityTouchPlaylistChannels {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityTouchPlaylistGeneral.class);
        context.startActivity(intent);
    }

    @Override
    public void loadPlaylist(boolean userInitiated) {
        setStateLoading();
        submitTask(viewModel.createLoadTask(this));
    }

    @Override
    public void refreshChannels() {
        super.refreshChannels();
        // After a refresh, the value under the last played key is set to -1.
        viewModel.getSettings().putLong(viewModel.getLastPlayedKey(), -1L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_touch_playlistchannels_general, menu);
        MenuUtils.setIconsVisible(menu, true);
        // Super is not called here, so only this menu resource is inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Sort order items use ids 100 and up
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                setViewOrder(SortOrder.fromIndex(item.getItemId() - 100));
                AppSettings.setGeneralPlaylistModeOrder(viewModel.getSortOrder());
                item.setChecked(true);
                return true;

            // Each toggle flips the flag in the view model, copies it to the checkbox, saves it,
            // then refreshes the channels so the list follows it.
            case R.id.hidden_channels:
                viewModel.toggleShowHidden();
                item.setChecked(viewModel.isShowHidden());
                AppSettings.setGeneralPlaylistShowHidden(viewModel.isShowHidden());
                refreshChannels();
                return true;

            case R.id.show_channelnumber:
                viewModel.toggleChannelNumber();
                item.setChecked(viewModel.isShowChannelNumber());
                AppSettings.setGeneralPlaylistChannelNumber(viewModel.isShowChannelNumber());
                refreshChannels();
                return true;

            case R.id.show_normalizeicon:
                viewModel.toggleNormalizeIcon();
                item.setChecked(viewModel.isNormalizeIcon());
                AppSettings.setGeneralPlaylistNormalizeIcon(viewModel.isNormalizeIcon());
                refreshChannels();
                return true;

            // View mode items use ids 200 and up
            case 200:
            case 201:
            case 202:
                setChannelMode(ViewMode.ofIndex(item.getItemId() - 200));
                AppSettings.setGeneralPlaylistModeView(viewModel.getViewMode());
                item.setChecked(true);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
