/*
 * Builds a leanback guided-action menu for one playlist channel and turns the chosen action into
 * an activity result, which the static handleAction later applies to the channel. onCreateActions
 * reads the channel from the "object" argument and picks add-or-remove variants from its current
 * state. The numeric ids it assigns are the only link to onGuidedActionClicked and handleAction,
 * so the three must stay in step. A click either sets the result and closes at once, or first
 * opens a sub-step (player chooser, file picker, folder browser, EPG search) whose callback
 * reports the result. handleAction runs in the caller with the returned TvActivityResult, changes
 * the channel, saves it and passes the callback on.
 */
package app.options;

import app.callback2.Notifier;
import app.callback2.SimpleCallback;
import app.common.AppSettings;
import app.common.TvActivityContracts;
import app.database.DatabaseManager;
import app.dropbox.BrowseMode;
import app.dropbox.FileBrowser;
import app.dropbox.FileBrowserListener;
import app.dropbox.FileItem;
import app.filebrowser.FilePickerFragment;
import app.folderbrowser.FolderBrowseStep;
import app.folderbrowser.PlayerChoiceFragment;
import app.display.DrawableLoader;
import app.guidance.BaseOptionsFragment;
import androidx.leanback.widget.GuidedAction;
import app.garverio.HomeChannelHelper;
import app.model.PlaylistChannel;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import app.task.PostTask;
import app.tv.actions.RowAttachUtils;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;
import java.util.List;

import parentcontrol.ParentControl;

/**
 * Menu screen for a single PlaylistChannel; the activity hosting it receives the chosen action
 * through the result set by setResultData.
 */
public class ChannelOptionsFragment extends BaseOptionsFragment {

    /**
     * Set in onCreateActions; the rename click handler reads it, so it relies on onCreateActions
     * having run first.
     */
    public PlaylistChannel channel;

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {

        final FragmentActivity activity = getActivity();
        // The arguments must hold a serialized PlaylistChannel under "object"; nothing checks for
        // null, so a missing argument fails on the next line.
        channel = (PlaylistChannel) getArguments().getSerializable("object");

        // Header row with id -1 showing the upper-cased name; no click case matches it, so a click
        // on it falls to the default branch.
        actions.add(new GuidedAction.Builder(activity)
                .id(-1L)
                .title(channel.getNameOrTitle().toUpperCase())
                .build());

        //Play action
        actions.add(new GuidedAction.Builder(activity)
                .id(1L)
                .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_play))
                .title(R.string.player_video_play)
                .description(R.string.player_video_play_description)
                .build());
        // Id 1 above has no click case and returns only its id, while id 2 opens a player chooser
        // and returns the chosen package as the string result.
        actions.add(new GuidedAction.Builder(activity)
                .id(2L)
                .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_play))
                .title(R.string.player_video_play_through)
                .description(R.string.player_video_play_through_description)
                .build());
        // Rows with id -2 have no title and act as group separators; several rows share this id.
        actions.add(new GuidedAction.Builder(activity).id(-2L).build());

        //Search action
        actions.add(new GuidedAction.Builder(activity)
                .id(70L)
                .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_search))
                .title(R.string.option_findchannel)
                .description(channel.getDisplayName())
                .build());

        //Open parent action
        actions.add(new GuidedAction.Builder(activity)
                .id(71L)
                .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_open))
                .title(R.string.option_openplaylist)
                .description(R.string.option_openplaylist_description)
                .build());
        actions.add(new GuidedAction.Builder(activity).id(-2L).build());

        //Open epg action
        actions.add(new GuidedAction.Builder(activity)
                .id(10L)
                .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_openepg))
                .title(R.string.option_epgprogram)
                .build());

        //Link epg action
        if (channel.hasEpgLink()) {
            // Exactly one of 12 (unlink) or 11 (link) is shown, chosen by hasEpgLink; 12 returns
            // at once, 11 opens the EPG search launcher.
            actions.add(new GuidedAction.Builder(activity)
                    .id(12L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_linkepg))
                    .title(R.string.option_linkepg_remove)
                    .build());
        } else {
            actions.add(new GuidedAction.Builder(activity)
                    .id(11L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_linkepg))
                    .title(R.string.option_linkepg_add)
                    .build());
        }

        //Load icon action
        actions.add(new GuidedAction.Builder(activity)
                .id(13L)
                .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_icon))
                .title(R.string.option_icon_select)
                .build());

        // The clear-icon row appears only when customIcon is neither null nor empty, since
        // TextUtils.isEmpty treats both the same.
        if (!TextUtils.isEmpty(channel.customIcon)) {
            actions.add(new GuidedAction.Builder(activity)
                    .id(14L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_icon))
                    .title(R.string.option_icon_clear)
                    .build());
        }

        actions.add(new GuidedAction.Builder(activity).id(-2L).build());

        //Add to local bookmark
        if (!channel.localBookmark) {
            // Ids 30 and 31 have no click case, so they return through the default branch;
            // handleAction then sets or clears localBookmark.
            actions.add(new GuidedAction.Builder(activity)
                    .id(30L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_localbookmark_add))
                    .title(R.string.option_addlocalbookbark)
                    .build());
        } else {
            actions.add(new GuidedAction.Builder(activity)
                    .id(31L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_localbookmark_remove))
                    .title(R.string.option_removelocalbookbark)
                    .build());
        }

        //Add to global bookmark
        if (!channel.hasGlobalBookmark()) {
            // Id 32 opens a folder browser so the bookmark gets a target folder; id 33 returns at
            // once and handleAction resets the folder to -1.
            actions.add(new GuidedAction.Builder(activity)
                    .id(32L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_globalbookmark_add))
                    .title(R.string.option_addglobalbookbark)
                    .build());
        } else {
            actions.add(new GuidedAction.Builder(activity)
                    .id(33L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_globalbookmark_remove))
                    .title(R.string.option_removeglobalbookbark)
                    .build());
        }

        //Add to dashboard
        if (!channel.onDashboard) {
            // Ids 34 and 35 return directly; handleAction flips onDashboard to true or false
            // accordingly.
            actions.add(new GuidedAction.Builder(activity)
                    .id(34L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_dashboard_add))
                    .title(R.string.option_adddashboard)
                    .build());
        } else {
            actions.add(new GuidedAction.Builder(activity)
                    .id(35L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_dashboard_remove))
                    .title(R.string.option_removedashboard)
                    .build());
        }

        //TV channel
        if (DeviceInfo.isAndroidTv(activity)) {
            // The TV-home pair appears only on Android TV, and the choice between 80 and 81 uses
            // hasEpgLink, while handleAction stores the home order for these ids in epgLinkCount.
            if (channel.hasEpgLink()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(80L)
                        .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_home))
                        .title(R.string.option_removetvhome)
                        .build());
            } else {
                actions.add(new GuidedAction.Builder(activity)
                        .id(81L)
                        .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_home))
                        .title(R.string.option_addtvhome)
                        .build());
            }
        }

        actions.add(new GuidedAction.Builder(activity).id(-2L).build());

        //Rename channel
        if (!TextUtils.isEmpty(channel.customName)) {
            // A non-empty customName offers 52, which makes handleAction set it back to null;
            // otherwise 51 opens the rename dialog.
            actions.add(new GuidedAction.Builder(activity)
                    .id(52L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_channelname))
                    .title(R.string.option_useoriginalname)
                    .build());
        } else {
            actions.add(new GuidedAction.Builder(activity)
                    .id(51L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_channelname))
                    .title(R.string.option_editchannelname)
                    .build());
        }

        //Hide channels
        if (channel.hidden) {
            // A hidden channel gets 53, which handleAction turns into hidden = false; a visible
            // one gets 54, which sets it to true.
            actions.add(new GuidedAction.Builder(activity)
                    .id(53L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_channel_show))
                    .title(R.string.options_showchannels)
                    .build());
        } else {
            actions.add(new GuidedAction.Builder(activity)
                    .id(54L)
                    .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_channel_hide))
                    .title(R.string.options_hidechannels)
                    .build());
        }

        //Manage parental block
        boolean blocked = ParentControl.isBlocked(channel.channelInfo.title);
        boolean unlocked = channel.isParentControlled();

        // Parental rows appear only when the original title is blocked; isParentControlled then
        // selects 56, which removes keys, or 55, which adds them. An unblocked title gets neither
        // row.
        if (blocked) {
            if (unlocked) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(56L)
                        .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_parentcontrol_off))
                        .title(R.string.option_parentcontrol_off)
                        .build());
            } else {
                actions.add(new GuidedAction.Builder(activity)
                        .id(55L)
                        .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_parentcontrol_on))
                        .title(R.string.option_parentcontrol_on)
                        .build());
            }
        }

        // The reset row 73 below returns directly; handleAction calls resetUserData and saves.
        actions.add(new GuidedAction.Builder(activity).id(-2L).build());

        //Reset actions
        actions.add(new GuidedAction.Builder(activity)
                .id(73L)
                .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_reset))
                .title(R.string.option_reset_channel)
                .build());

        // The URL row keeps stream.url in its description, and the click handler for 72 reads it
        // back from there rather than from the channel.
        actions.add(new GuidedAction.Builder(activity).id(-2L).build());

        //Show URL
        actions.add(new GuidedAction.Builder(activity)
                .id(72L)
                .icon(DrawableLoader.getDrawable(activity, R.drawable.tv_guidedaction_info))
                .title(R.string.option_showurl)
                .description(channel.stream.url)
                .build());
    }

    /**
     * Packs the chosen action into the hosting activity's result; callers follow it with
     * closeOptions, so the result is in place before the screen ends.
     */
    public final void setResultData(long actionId, String stringResult, Long longResult) {
        Intent result = new Intent();

        // The id is stored as an int; every id used here fits, for example 32L becomes 32.
        result.putExtra("action_id", (int) actionId);
        result.putExtra("result_data_string", stringResult);
        // A Long argument resolves to the Serializable overload of putExtra, so a missing number
        // is stored as a null extra.
        result.putExtra("result_data_long", longResult);
        // The result is RESULT_OK even for plain actions that carry no data, so the receiver tells
        // them apart by action_id alone.
        getActivity().setResult(Activity.RESULT_OK, result);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // Captured once so the nested callbacks below can show toasts and dialogs on the same
        // activity.
        final FragmentActivity activity = getActivity();

        // The int cast matches the ids set in onCreateActions; ids without a case here go to the
        // default branch.
        switch (((int) action.getId())) {

            case 2: {
                // This instance has no preset action; the result is set only from the listener, so
                // leaving the chooser sets nothing.
                PlayerChoiceFragment fragment = PlayerChoiceFragment.newInstanceWithoutAction();
                fragment.setListener(new PlayerChoiceFragment.OnPlayerSelectedListener() {
                    @Override
                    public void onSelected(String playerPackage) {
                        setResultData(action.getId(), playerPackage, null);
                        closeOptions();
                    }
                });
                // The chooser is attached as a sub-step over this menu, which stays open until a
                // player is picked.
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;
            }

            case 70: {
                // The description holds channel.getDisplayName() from onCreateActions, and that
                // text becomes the search query.
                String groupName = action.getDescription().toString();
                ActivityTvSearch.startSearch(this, groupName, 2);

                // The search activity is started before the result is set and the menu closed, so
                // the id reaches the caller even though handleAction does nothing for 70.
                setResultData(action.getId(), null, null);
                closeOptions();
                break;
            }

            case 51: {
                // Only reached when customName is empty, because onCreateActions shows 51 only in
                // that case; the dialog is prefilled from customName and the original title.
                String initialText = StringUtils.join(channel.customName, channel.channelInfo.title);
                DialogUtils.showInputDialogByIdsDefault(activity,
                        R.string.option_editchannelname,
                        R.string.playlistchannel_editchannelname_description,
                        R.string.playlistchannel_channelname,
                        R.string.save,
                        R.string.cancel,
                        initialText,
                        new DialogUtils.InputCallback() {
                            @Override
                            public void onTextEntered(String text) {
                                // Any entered text is returned, even empty; handleAction ignores
                                // empty text, so the name stays unchanged.
                                setResultData(action.getId(), text, null);
                                closeOptions();
                            }

                            // Cancelling leaves the menu open and sets no result.
                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            }

            case 13: {
                // The picker selects a single file, limited to the extensions jpg, jpeg and png,
                // starting in the file-manager path from AppSettings.
                FilePickerFragment fragment = FilePickerFragment.newInstance(
                        R.string.option_icon_select,
                        R.string.empty,
                        R.string.empty,
                        R.drawable.tv_guidestep_folder,
                        "jpg,jpeg,png",
                        BrowseMode.SelectFile,
                        0,
                        AppSettings.getFilemanagerPath()
                );

                // Of all the listener methods, only onEntrySelected does anything; the others are
                // empty.
                fragment.setSelectionListener(new FileBrowserListener() {
                    @Override
                    public void onNameEntered(String path) {
                    }

                    @Override
                    public void onHiddenChanged(boolean loading) {
                    }

                    @Override
                    public void onFileSelected(File file) {
                    }

                    @Override
                    public void onEntryOpened(FileItem item) {
                    }

                    @Override
                    public void onEntrySelected(FileItem item) {
                        // The chosen entry is first copied into the app's default directory, and
                        // the path of that local copy becomes the string result, which
                        // handleAction stores as customIcon.
                        item.download2(BaseApplication.getDefaultDir(), new FileBrowser.DownloadCallback() {
                            @Override
                            public void onSuccess(File file) {
                                setResultData(action.getId(), file.getPath(), null);
                                closeOptions();
                            }

                            @Override
                            public void onStart() {

                            }

                            // On failure only an error toast is shown; the picker stays open and
                            // no result is set.
                            @Override
                            public void onError() {
                                ToastExtended.showError(activity, R.string.failure);
                            }
                        });
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;
            }

            case 72: {
                // The row's title is used as the clipboard label and its description, the stream
                // URL, as the copied text.
                String key = action.getTitle().toString();
                String url = action.getDescription().toString();

                StringUtils.copyToClipboard(activity, key, url);
                // No result is set and the menu stays open, so several URLs can be copied in one
                // visit.
                ToastExtended.showWarning(activity, R.string.savedclipboard);
                break;
            }

            case 32: {
                FolderBrowseStep browseStep = FolderBrowseStep.newInstance(new FolderBrowseStep.FolderSelectListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling pops only the browser step, returning to this menu without a
                        // result.
                        getParentFragmentManager().popBackStack();
                    }

                    @Override
                    public void onFolderSelected(Long folderId) {
                        // The folder id travels as the long result; handleAction saves nothing if
                        // it is null.
                        setResultData(action.getId(), null, folderId);
                        closeOptions();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), browseStep);
                break;
            }

            case 11: {
                // The EPG search contract takes no input; its answer arrives in resultLauncher's
                // callback below.
                resultLauncher.launch(null);
                break;
            }

            default: {
                // Used by every id needing no extra step (for example 1, 12, 30, 73), returning
                // only the id for handleAction.
                setResultData(action.getId(), null, null);
                closeOptions();
                break;
            }
        }
    }

    /**
     * Registered in a field initializer, so the registration exists before the fragment is
     * created, as registerForActivityResult requires.
     */
    public ActivityResultLauncher resultLauncher = registerForActivityResult(new TvActivityContracts.SearchEpgContract(), new ActivityResultCallback() {
        @Override
        public void onActivityResult(Object object) {
            // The contract is untyped, hence the cast; a null result means the search ended
            // without a pick and the menu stays open.
            Pair<Long, String> result = (Pair<Long, String>) object;
            if (result == null)
                return;

            Long epgChannelId = result.first;
            String epgChannelName = result.second;

            // The id is fixed at 11 to match the link action; the EPG channel name goes as text
            // and its id as the long value.
            setResultData(11L, epgChannelName, epgChannelId);
            closeOptions();
        }
    });

    /**
     * Applies a returned menu result to the channel; most cases change one field and then save
     * through saveAndCallback, which receives the callback.
     */
    public static void handleAction(final FragmentActivity activity, final TvActivityContracts.TvActivityResult result, final PlaylistChannel channel, final SimpleCallback callback) {
        // Ids with no case here (1, 2, 10, 70, 71, 72) leave the channel untouched and never run
        // the callback.
        switch (result.actionId) {

            case 73:
                channel.resetUserData();
                channel.saveAndCallback(callback);
                break;

            case 11:
                // The fields are set on the object before linkEpgChannel receives the same id and
                // name along with the callback.
                channel.epgChannelId = result.longValue;
                channel.epgChannelName = result.text;
                channel.linkEpgChannel(result.longValue, result.text, callback);
                break;

            case 12:
                // -1 and an empty name together mark the channel as having no EPG link.
                channel.epgChannelId = -1L;
                channel.epgChannelName = "";
                channel.saveAndCallback(callback);
                break;

            case 13:
                // The text is the path of the icon copy made by the file picker.
                channel.customIcon = result.text;
                channel.saveAndCallback(callback);
                break;

            case 14:
                channel.customIcon = "";
                channel.saveAndCallback(callback);
                break;

            case 81:
                // The highest TV-home order is read in run(). Saving and republishing home channels
                // wait for onFinish, so the stored epgLinkCount already holds that maximum + 1. For
                // example, 4 gives 5.
                PostTask.execute(new PostTask.PostCallback() {
                    @Override
                    public void run() {
                        channel.epgLinkCount = DatabaseManager.getDatabase().getChannelDao().getMaxTvhomeOrder() + 1;
                    }

                    @Override
                    public void onFinish() {
                        channel.saveAndCallback(callback);
                        HomeChannelHelper.publishChannelsAsync(activity);
                    }
                });
                break;

            case 80:
                // Zero removes the channel from TV home; republishing starts right after the save
                // call rather than waiting for it.
                channel.epgLinkCount = 0;
                channel.saveAndCallback(callback);
                HomeChannelHelper.publishChannelsAsync(activity);
                break;

            case 30:
                channel.localBookmark = true;
                channel.saveAndCallback(callback);
                break;

            case 31:
                channel.localBookmark = false;
                channel.saveAndCallback(callback);
                break;

            case 32:
                // With no folder id nothing is saved, bookmarks are not republished and the
                // callback is not run.
                if (result.longValue != null) {
                    channel.globalBookmarkId = result.longValue;
                    channel.saveAndCallback(callback);
                    HomeChannelHelper.publishBookmarksAsync(activity);
                }
                break;

            case 33:
                // -1 marks the channel as having no global bookmark; bookmarks are republished
                // after the save call.
                channel.globalBookmarkId = -1L;
                channel.saveAndCallback(callback);
                HomeChannelHelper.publishBookmarksAsync(activity);
                break;

            case 34:
                channel.onDashboard = true;
                channel.saveAndCallback(callback);
                break;

            case 35:
                channel.onDashboard = false;
                channel.saveAndCallback(callback);
                break;

            case 51:
                // An empty name is ignored, with no save and no callback.
                if (TextUtils.isEmpty(result.text) == false) {
                    channel.customName = result.text;
                    channel.saveAndCallback(callback);
                }
                break;

            case 52:
                // Null, rather than an empty string, makes the menu offer rename again instead of
                // "use original name".
                channel.customName = null;
                channel.saveAndCallback(callback);
                break;

            case 53:
                channel.hidden = false;
                channel.saveAndCallback(callback);
                break;

            case 54:
                channel.hidden = true;
                channel.saveAndCallback(callback);
                break;

            case 55:
                // Verification is requested only when ParentControl.isProtected() says so; the
                // title is added to the blocked keys after it succeeds.
                ParentControl.verifyIfNeeded(activity, ParentControl.isProtected(), new Notifier() {
                    @Override
                    public void onNotify() {
                        ParentControl.addKeys(callback, channel.channelInfo.title);
                    }
                });
                break;

            case 56:
                ParentControl.verifyIfNeeded(activity, ParentControl.isProtected(), new Notifier() {
                    @Override
                    public void onNotify() {
                        // Mirrors 55: after verification the title's key is removed, and the
                        // callback is handed on to ParentControl.
                        ParentControl.removeKeys(callback, channel.channelInfo.title);
                    }
                });
                break;
        }
    }
}
