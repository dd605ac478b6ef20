/*
 * Routes clicks on leanback rows to a screen, a system action or a callback, choosing the branch
 * by the clicked item's runtime type and, for menu, dashboard and settings items, by their type
 * constant. The field currentItem is shared by three steps: handleAction clears it, onItemSelected
 * sets it for a channel, and the activity-result callback reads it when the picker returns. A
 * channel needing a player choice gets onFileSelected only after the picker answers; otherwise it
 * is called at once. Items with no screen of their own go to onResult.
 */
package app.tv.actions;

import android.content.Intent;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.calrinor.iptv.filebrowser.tv.ActivityTvFileManager;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchMain;
import com.calrinor.iptv.ui.tv.activities.ActivityTvFragments;
import com.calrinor.iptv.ui.tv.activities.ActivityTvGuidedStep;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSettings;
import com.calrinor.iptv.universalsync.USWork;

import app.common.TvActivityContracts;
import app.dashboard.model.AppItem;
import app.dashboard.model.DashboardCard;
import app.defaults.PlayerSetting;
import app.defaults.Playlist;
import app.model.Channel;
import app.model.Favorite;
import app.model.ItemHolder;
import app.model.Link;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.model.Schedule;
import app.model.TimeSlot;
import app.rows.SelectableRow;
import app.settings2.MenuItem2;
import app.settings2.SettingsSection;
import app.util2.PackageUtils;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Row;
import parentcontrol.ParentControl;

public class ActionHandler implements OnItemViewClickedListener
{

    public Fragment fragment = null;
    /**
     * Registered in the constructor; the Activity Result API accepts registration only while the
     * fragment is still being created, so building this handler later makes
     * registerForActivityResult throw IllegalStateException.
     */
    public ActivityResultLauncher resultLauncher;
    public Callback callback = null;
    /**
     * The channel waiting for a picker result; while null, any result that arrives is dropped.
     */
    public PlaylistChannel currentItem;

    /**
     * onFileSelected receives a channel with the chosen value, onResult receives items not opened
     * here, and getStartPath supplies a value tried before the channel's own player name.
     */
    public interface Callback {

        void onFileSelected(PlaylistChannel chann, String fileName);

        void onResult(Object item);

        String getStartPath();
    }

    public ActionHandler(Fragment fragment)
    {
        // Without a callback, channel clicks open the channel's own options menu and onResult
        // items are ignored.
        this(fragment, null);
    }

    public ActionHandler(Fragment fragment, Callback callback)
    {
        this.fragment = fragment;
        this.callback = callback;
        // Hands the value picked in the launched activity to the callback for the current item.
        resultLauncher = fragment.registerForActivityResult(new TvActivityContracts.TypeOptionsContract(), new ActivityResultCallback()
        {
            @Override
            public void onActivityResult(Object object)
            {
                handleResult((TvActivityContracts.TvActivityResult)object);
            }

            public void handleResult(TvActivityContracts.TvActivityResult object)
            {
                // A null result, a missing callback or a cleared currentItem ends here without
                // calling back.
                if(object != null && ActionHandler.this.callback != null && currentItem != null) {
                    ActionHandler.this.callback.onFileSelected(currentItem, object.text);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void notifyCallback(Object item) {
        // Does nothing without a callback, so those clicks are ignored.
        if(callback != null) {
            callback.onResult(item);
        }
    }

    /**
     * The row is cast to Row, so any other non-null row type throws ClassCastException.
     */
    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                Object item,
                                RowPresenter.ViewHolder rowHolder,
                                Row row) {
        handleAction(itemViewHolder,
                item,
                rowHolder,
                row);
    }

    public void onItemSelected(PlaylistChannel item) {
        // Stored before the picker is launched so the result callback can find the channel.
        currentItem = item;
        String startUrl;
        if(callback != null) {
            // PlayerSetting.firstNonEmpty chooses between the callback's start path and the
            // channel's player name; an ask value opens the picker instead of calling back
            // directly.
            startUrl = PlayerSetting.firstNonEmpty(callback.getStartPath(), item.getPlayerName());
            if(PlayerSetting.isAsk(startUrl)) {
                // The contract takes no input; the answer arrives later in handleResult.
                resultLauncher.launch(null);
            }
            else {
                callback.onFileSelected(currentItem, startUrl);
            }
        }
        else {
            // Without a callback the item shows its own options.
            item.showOptionsMenu(fragment.getActivity(), Playlist.ofEntry(currentItem),  item.getPlayerName());
        }
    }

    public void handleAction(Presenter.ViewHolder itemViewHolder,
                                Object item,
                                RowPresenter.ViewHolder rowHolder,
                                Row row) {
        // Cleared on every click, so a picker result arriving after a click on any non-channel
        // item is not applied to an older channel.
        currentItem = null;
        if(item instanceof PlaylistChannel) {
            onItemSelected((PlaylistChannel)item);
        }
        else if(item instanceof ProgramReminder) {
            ProgramReminder e = (ProgramReminder) item;
            // A reminder at position 0 is set to 1 and the row's selected item is removed; at
            // position 1 this is skipped. E.g. first click 0 becomes 1 with removal, second click
            // leaves 1 alone.
            if(e.position == 0) {
                e.position = 1;
                if (row != null && row instanceof SelectableRow) {
                    ((SelectableRow) row).removeSelectedItem();
                }
            }

            // Runs for every reminder, whether or not the position changed above.
            ActivityTvFragments.loadChannel(fragment, e.getId());
        }
        else if(item instanceof ProgramRecord) {
            ProgramRecord e = (ProgramRecord)item;
            ActivityTvFragments.launchEpg(fragment, e.getId());
        }
        // Starts a new if chain, so this check runs even after one of the three branches above
        // handled the item.
        if(item instanceof MenuItem2) {
            MenuItem2 m = (MenuItem2) item;
            switch (m.getType()) {
                case playlist_global:
                    ActivityTvFragments.launchPlaylistMenu(fragment);
                    break;
                default:
                    notifyCallback(item);
                    break;
            }
        }
        else if(item instanceof DashboardCard) {
            DashboardCard card = (DashboardCard) item;
            // Card types without a case do nothing, since this switch has no default.
            switch (card.getType()) {
                case premium:
                    ActivityTvGuidedStep.launchType2(fragment);
                    break;
                case history:
                    ActivityTvFragments.launchHistory(fragment);
                    break;
                case search_channel:
                    // The two search cards differ only in the mode number passed to startSearch;
                    // both start with an empty query.
                    ActivityTvSearch.startSearch(fragment, "", 2);
                    break;
                case search_program:
                    ActivityTvSearch.startSearch(fragment, "", 3);
                    break;
                case bookmarks:
                    ActivityTvFragments.launchBookmarks(fragment);
                    break;
                case listplaylist:
                    ActivityTvFragments.launchPlaylistGrid(fragment);
                    break;
                case listepg:
                    ActivityTvFragments.launchEpgGrid(fragment);
                    break;
                case notifications:
                    ActivityTvGuidedStep.launchType3(fragment);
                    break;
                case wizard:
                    ActivityTvFragments.launchWizards(fragment);
                    break;
                case playlist_general:
                    ActivityTvFragments.launchPlaylistMenu(fragment);
                    break;
                case parentcontrol:
                    // The dashboard card turns parental control off directly, while the settings
                    // section of the same name opens its settings screen.
                    ParentControl.disable(fragment.getActivity());
                    break;
                case sync:
                    USWork.scheduleNow();
                    break;
                case file_manager:
                    ActivityTvFileManager.startFileManagerFromSettings(fragment.getContext());
                    break;
            }
        }
        else if(item instanceof TimeSlot) {
            TimeSlot slot = (TimeSlot) item;
            ActivityTvGuidedStep.launchType1Timed(fragment, slot.startMillis);
        }
        else if(item instanceof ProgramEvent) {
            ProgramEvent slot = (ProgramEvent) item;
            ActivityTvGuidedStep.launchWithModeAndTime(fragment, slot.start, slot.startTime);
        }
        else if(item instanceof SettingsSection) {
            switch ((SettingsSection) item) {

                case interfaces:
                    ActivityTvSettings.startInterfaceSettings(fragment);
                    break;
                case player:
                    ActivityTvSettings.startPlayerSettings(fragment);
                    break;
                case epg:
                    ActivityTvSettings.startEpgSettings(fragment);
                    break;
                case data:
                    ActivityTvSettings.startDataSettings(fragment);
                    break;
                case sync:
                    ActivityTvSettings.startSyncSettings(fragment);
                    break;
                case infotools:
                    ActivityTvSettings.startInfoSettings(fragment);
                    break;
                case parentcontrol:
                    ActivityTvSettings.startParentControl(fragment);
                    break;
                case system:
                    // Opens the platform Settings screen; NEW_TASK starts it in its own task.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.getActivity().startActivity(intent);
                    break;
                default:
                    // Any other section starts ActivityTouchMain.
                    ActivityTouchMain.start(fragment.getActivity());
                    break;

            }
        }
        else if(item instanceof AppItem) {
            AppItem appItem = (AppItem)item;
            PackageUtils.launchLeanbackApp(fragment.getContext(), appItem.getPackageInfo().packageName);
        }
        else if(item instanceof Channel) {
            Channel channel = (Channel) item;
            ActivityTvFragments.launchWizard(fragment, channel.getId());
        }
        else if((item instanceof Favorite) || (item instanceof Schedule) || (item instanceof ItemHolder)) {
            // These types are not opened here; the callback decides what to do with them.
            notifyCallback(item);
        }
        else if(item instanceof Link) {
            // The link opens itself with the fragment's context; an item matching no branch in
            // either chain is ignored.
            Link link = (Link) item;
            link.open(fragment.getContext());
        }
    }
}
