/*
 * Channel grid screen for the general playlist, built on ChannelGridFragment. refreshItems
 * connects the ProgramListItem card presenter to the repository's selection service and to its
 * header and footer flags, and loadPlaylist submits a loader task. The options screen's result
 * comes back through actionLauncher2, where an action id picks one change: view mode, hidden
 * channels, channel numbers, icon normalization, sort order, export, batch updates or saving. Each
 * settings change is applied to playlistRepository first, then read back and persisted through
 * AppSettings. The grid is then redrawn, reloaded item by item, or reloaded as a whole playlist.
 */
package app.search;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.fragments.ChannelGridFragment;

import java.util.ArrayList;

import app.common.AppSettings;
import app.common.TvActivityContracts;
import app.defaults.ExpiringPlaylist;
import app.defaults.LoadState;
import app.display.ColumnMode;
import app.display.SortOrder;
import app.epg.EpgService;
import app.epg.loader.NextProgramTask;
import app.menu.CardBinder;
import app.model.ProgramListItem;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;

public class PlaylistMenuFragment extends ChannelGridFragment {

    /**
     * Assigned in refreshItems from the presenter selector, so the result cases 2 and 3 that call
     * it need refreshItems to have run first.
     */
    public CardBinder presenter;

    /**
     * The argument bundle is empty, so a new instance carries no state.
     */
    public static PlaylistMenuFragment newInstance() {

        Bundle args = new Bundle();

        PlaylistMenuFragment fragment = new PlaylistMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onOptions() {
        try {
            // Options open only when getModeUse returns 1, and any other mode does nothing.
            // Exceptions, including a failed cast of the holder value to ExpiringPlaylist, are
            // printed and not rethrown.
            if (getModeUse() == 1) {

                // Sends the playlist and the inverse of the current show-hidden flag.
                TvActivityContracts.OptionsPairHolder holder = new TvActivityContracts.OptionsPairHolder(
                        (ExpiringPlaylist) playlistRepository.getPlaylistHolder().getValue(),
                        !playlistRepository.isShowHidden(), null);

                actionLauncher2.launch(holder);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void refreshItems() {
        super.refreshItems();

        // Re-read from the selector on each refresh, after super.refreshItems, so the field tracks
        // the presenter the grid uses for ProgramListItem cards.
        presenter = (CardBinder) mCardPresenterSelector.getPresenter(ProgramListItem.class);

        EpgService service = playlistRepository.getSelection();
        // The selection service is bound to the full channel list before it becomes the
        // presenter's callback.
        service.bindSource(playlistRepository.getAllChannels(), -1);

        // The footer follows the normalize-icon flag and the header follows the channel-number
        // flag, the same mapping that result cases 3 and 2 reapply.
        presenter.setShowFooter(playlistRepository.isNormalizeIcon());
        presenter.setShowHeader(playlistRepository.isChannelNumber());
        presenter.setCallback(service);

    }

    @Override
    public void loadPlaylist(boolean event) {
        // Puts the grid into the loading state before the task goes to playlistLoader, so progress
        // shows until the loader reports back.
        updateLoadState(LoadState.loading);
        NextProgramTask task = playlistRepository.createGeneralSettings(getActivity());
        playlistLoader.submit(task);
    }


    @Override
    public void openGroupPicker() {

        ArrayList<String> groups = playlistRepository.getAllChannels().getGroups();
        // The picker opens only when the channel list has at least one group. A null or empty
        // group list leaves the screen unchanged.
        if (groups != null && !groups.isEmpty()) {
            groupLauncher.launch(new TvActivityContracts.OptionsListHolder(
                    groups, getString(R.string.playlist_general)
            ));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mCardPresenterSelector.putPresenter(ProgramListItem.class, presenter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //# =============================================================================
    //# LAUNCHERS
    //# =============================================================================
    public ActivityResultLauncher actionLauncher2 = registerForActivityResult(
            new TvActivityContracts.OptionsPairContract205(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((TvActivityContracts.TvActivityResult) result);
                }

                public void handleResult(TvActivityContracts.TvActivityResult result) {

                    // A null result ends handling with no change.
                    if (result == null) return;


                    // Maps ids to actions: 20 view mode, 1 hidden channels, 2 channel numbers, 3
                    // icon normalization, 4 sort order, 7 export, 8 batch updates, 9 save. Any
                    // other id does nothing.
                    switch (result.actionId) {
                        case 20:
                            // The long value is taken as an int index into ColumnMode, and the
                            // whole playlist is then reloaded through loadPlaylist rather than
                            // loadItems.
                            AppSettings.setModeViewTvPlaylistGlobal(ColumnMode.ofIndex(result.longValue.intValue()));
                            loadPlaylist(false);
                            break;
                        case 1:
                            // The repository flag changes first and its new value is read back for
                            // AppSettings, so the stored setting matches the repository's state.
                            playlistRepository.resetShowHidden();
                            AppSettings.setGeneralPlaylistShowHidden(playlistRepository.isShowHidden());
                            // Showing or hiding channels changes which items exist, so items are
                            // reloaded. Cases 2 and 3 only change card decoration and just refresh
                            // the adapter.
                            loadItems(false);
                            break;
                        case 2:
                            playlistRepository.resetChannelNumber();
                            presenter.setShowHeader(playlistRepository.isChannelNumber());
                            AppSettings.setGeneralPlaylistChannelNumber(playlistRepository.isChannelNumber());
                            refreshAdapter();
                            break;
                        case 3:
                            playlistRepository.resetNormalizeIcon();
                            presenter.setShowFooter(playlistRepository.isNormalizeIcon());
                            AppSettings.setGeneralPlaylistNormalizeIcon(playlistRepository.isNormalizeIcon());
                            refreshAdapter();
                            break;
                        case 4:
                            // The chosen index becomes a SortOrder. For example a long value of 2
                            // gives SortOrder.fromIndex(2), which is stored in the repository
                            // before the reload.
                            SortOrder newOrder = SortOrder.fromIndex(result.longValue.intValue());
                            playlistRepository.setSortOrder(newOrder);
                            loadItems(false);

                            // Persists the order read back from the repository after loadItems has
                            // been started.
                            AppSettings.setGeneralPlaylistModeOrder(playlistRepository.getSortOrder());

                            break;
                        case 7:
                            // Exports right away when storage permission is held. Otherwise this
                            // call only launches the WRITE_EXTERNAL_STORAGE request.
                            if (BaseApplication.hasStoragePermission(getActivity())) {
                                exportPlaylist();
                            } else {
                                storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                            break;
                        case 8:
                            playlistRepository.applyBatchUpdates();
                            break;
                        case 9:
                            playlistRepository.saveItems();
                            break;
                    }
                }
            });
}
