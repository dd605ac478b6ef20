/*
 * Channel grid for the home-channel list, which the user can reorder. Options open through
 * actionLauncher3, which returns a plain Integer id: 4 enters sort mode, and the other ids export,
 * apply batch updates or save. In sort mode, onConfirm numbers the channels in their current
 * adapter order, writes them through the channel DAO, then leaves sort mode, reloads and
 * republishes the home channels. Only PlaylistChannel items can be selected, and no add action is
 * shown.
 */
package app.search;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.fragments.ChannelGridFragment;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import app.defaults.LoadState;
import app.epg.EpgService;
import app.epg.loader.CurrentProgramTask;
import app.garverio.HomeChannelHelper;
import app.menu.CardBinder;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import app.task.PostTask;
import app.common.TvActivityContracts;
import com.calrinor.iptv.ui.tv.activities.ActivityTvOptions;

public class PlaylistSortFragment extends ChannelGridFragment {

    /**
     * Set in refreshItems from the selector and given the current selection as its excluded items.
     */
    public CardBinder presenter;

    public static PlaylistSortFragment newInstance() {

        Bundle args = new Bundle();

        PlaylistSortFragment fragment = new PlaylistSortFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean canSelect(Object item) {
        // Only channel cards can be selected. Headers or other objects in the adapter are refused.
        return item instanceof PlaylistChannel;
    }

    @Override
    public void onOptions() {
        if (getModeUse() == 1) {
            // The options contract takes no input, so null is passed. The option screen type 206
            // is fixed in the contract below.
            actionLauncher3.launch(null);
        }
    }

    @Override
    public void onConfirm() {
        // Confirming does nothing outside sort mode.
        if (isSortModeUse()) {
            PostTask.execute(new PostTask.PostCallback() {
                @Override
                public void run() {

                    List<PlaylistChannel> sortedList = new ArrayList<>();
                    // The adapter list holds the user's current arrangement, so its index order
                    // becomes the saved order.
                    List<Object> items = mAdapter.unmodifiableList();

                    // The counter starts at 1 and advances only on channels, so other items leave
                    // no gaps. For example, items [header, chA, other, chB] give chA 1 and chB 2.
                    for (int order = 1, i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof PlaylistChannel) {
                            PlaylistChannel c = (PlaylistChannel) items.get(i);
                            // The sequence number is stored in the channel's epgLinkCount field,
                            // which is the field the DAO write carries.
                            c.epgLinkCount = order;
                            sortedList.add(c);
                            order++;
                        }
                    }

                    // Only the renumbered channels are written, in a single insertChannels call.
                    DatabaseManager.getDatabase().getChannelDao().insertChannels(sortedList);

                }

                @Override
                public void onFinish() {
                    ToastExtended.showDone(getActivity());
                    // Leaves sort mode before the reload, so the refreshed grid comes back in
                    // normal mode.
                    setNormalModeUse();
                    loadPlaylist(true);

                    // Home channels are republished after every confirmed reorder, and also on
                    // each refresh in onRefresh.
                    HomeChannelHelper.publishChannelsAsync(getActivity());
                }
            });
        }
    }

    @Override
    public boolean showsAddAction() {
        // Hides the add action for this grid.
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        HomeChannelHelper.publishChannelsAsync(getActivity());
    }

    @Override
    public void refreshItems() {
        super.refreshItems();

        presenter = (CardBinder) mCardPresenterSelector.getPresenter(ProgramListItem.class);

        EpgService service = playlistRepository.getSelection();
        service.bindSource(playlistRepository.getAllChannels(), -1);

        presenter.setShowFooter(playlistRepository.isNormalizeIcon());
        presenter.setShowHeader(playlistRepository.isChannelNumber());
        presenter.setCallback(service);
        // Cards for the currently selected items are passed to the presenter as excluded items.
        presenter.setExcludedItems(getSelectedItems());

        // When the adapter is empty after a refresh, the subtitle and chapter show placeholder
        // text.
        if (getAdapter().size() == 0) {
            setSubtitle(getString(R.string.empty_list));
            setChapter(getString(R.string.tv_home_empty));
        }
    }

    @Override
    public void loadPlaylist(boolean event) {

        updateLoadState(LoadState.loading);

        // Unlike the general playlist screen, this builds its task with createTvHomeSettings.
        CurrentProgramTask task = playlistRepository.createTvHomeSettings(getActivity());
        playlistLoader.submit(task);
    }

    @Override
    public void openGroupPicker() {

        ArrayList<String> groups = playlistRepository.getAllChannels().getGroups();
        // Offers the same group picker as the general screen, with the same title. Nothing happens
        // when there are no groups.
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
    public ActivityResultLauncher actionLauncher3 = registerForActivityResult(
            new TvActivityContracts.ClassExtraContract(ActivityTvOptions.class, 206),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    handleResult((Integer) result);
                }

                public void handleResult(Integer result) {

                    // A null result ends handling with no change.
                    if (result == null) return;


                    // The playlist options (type 206) return 1 to export, 2 and 3 for the URL
                    // checker and 4 for sort mode. Any other id is ignored.
                    switch (result) {
                        // Id 3 saves the repository's items and id 2 applies its batch updates.
                        // Ids not listed here fall through with no action.
                        case 3:
                            playlistRepository.saveItems();
                            break;
                        case 2:
                            playlistRepository.applyBatchUpdates();
                            break;
                        case 1:
                            if (BaseApplication.hasStoragePermission(getActivity())) {
                                exportPlaylist();
                            } else {
                                storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                            break;
                        case 4:
                            // Calls clearFirstItems with PlaylistChannel.class before sort mode is
                            // switched on.
                            clearFirstItems(PlaylistChannel.class);
                            setSortModeUse();
                            break;

                    }
                }
            });
}
