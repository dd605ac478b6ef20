/*
 * Shows the general playlist: loading goes through a task built by the view model, and the menu
 * changes how channels are ordered, shown and filtered. Sort items use ids 100 to 105 and
 * view-mode items use 200 to 202, each mapped to an index by subtracting the base. The remaining
 * items are toggles for hidden channels, channel numbers and normalized icons. Every choice is
 * written to `AppSettings` right away, and the toggles also rebuild the channel list.
 */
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
        submitTask(viewModel.createGeneralSettings(this));
    }

    @Override
    public void refreshChannels() {
        super.refreshChannels();
        // After a refresh the stored tab index is set to -1, so the next rebuild restores no tab.
        viewModel.setSelectedIndex(-1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_touch_playlistchannels_general, menu);
        MenuUtils.setIconsVisible(menu, true);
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
                // The sort index is the id minus 100; for example id 103 gives
                // `SortOrder.fromIndex(3)`. The new order is then saved from the view model's
                // filter settings.
                setViewOrder(SortOrder.fromIndex(item.getItemId() - 100));
                AppSettings.setGeneralPlaylistModeOrder(viewModel.getFilterSettings());
                item.setChecked(true);
                return true;

            case R.id.hidden_channels:
                // The flag is toggled first, and the new value is then used for the checkmark, the
                // stored setting and the refreshed list.
                viewModel.toggleReversed();
                item.setChecked(viewModel.isReversed());
                AppSettings.setGeneralPlaylistShowHidden(viewModel.isReversed());
                refreshChannels();
                return true;

            case R.id.show_channelnumber:
                // After the toggle, the checkmark and the stored setting both take their value
                // from `isShowChannelNumber()`.
                viewModel.toggleReminderSet();
                item.setChecked(isShowChannelNumber());
                AppSettings.setGeneralPlaylistChannelNumber(isShowChannelNumber());
                refreshChannels();
                return true;

            case R.id.show_normalizeicon:
                // Same order as the other toggles: flip, read back through `isNormalizeIcon()`,
                // persist, refresh.
                viewModel.toggleNotified();
                item.setChecked(isNormalizeIcon());
                AppSettings.setGeneralPlaylistNormalizeIcon(isNormalizeIcon());
                refreshChannels();
                return true;

            // View mode items use ids 200 and up
            case 200:
            case 201:
            case 202:
                // The mode index is the id minus 200; for example id 201 gives
                // `ViewMode.ofIndex(1)`. The display settings are saved, and no channel refresh is
                // run.
                setChannelMode(ViewMode.ofIndex(item.getItemId() - 200));
                AppSettings.setGeneralPlaylistModeView(viewModel.getDisplaySettings());
                item.setChecked(true);
                return true;
        }

        // Any id not handled above goes to the parent.
        return super.onOptionsItemSelected(item);
    }
}
