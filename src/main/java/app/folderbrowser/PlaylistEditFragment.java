/*
 * Builds a leanback guided-step screen that creates or edits one playlist record. The record is
 * held in the playlist field and changed in place as each action is clicked. onCreateActions takes
 * the record from the arguments or makes a new one, then lists one action per setting. Each action
 * has a numeric id that onGuidedActionClicked, applyOption and onGuidedActionEditedAndProceed
 * switch on. A new URL can come from typing, the clipboard, the argument URI in onStart, the
 * system document picker or the in-app file picker, and every one of these paths ends in applyUri.
 * Catch-up and internal EPG actions are added or removed as the record changes, and Save hands the
 * record to the presenter and then to editCallback.
 */
package app.folderbrowser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.activities.ActivityTvFragments;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.AppSettings;
import app.common.BackupConstants;
import app.common.TvActivityContracts.OpenPlaylistContract;

import app.defaults.PlayerSetting;

import app.display.ColumnMode;
import app.display.IconBackground;
import app.display.SortOrder;

import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.model.Schedule;

import app.tv.actions.RowAttachUtils;

import app.guidance.BaseOptionsFragment;
import app.guidance.OnOffStep;
import app.guidance.OptionsFragment;
import app.guidance.OptionsFragment.OnOptionSelectedListener;

import app.util2.StringUtils;
import app.util2.ViewUtils;
import app.util2.TimeUtils;
import app.util2.AndroidUtils;
import app.util2.DialogUtils;
import app.util2.DialogUtils.InputCallback;

import app.bookmarks.PlaylistItemsViewModel;

import app.dropbox.FileBrowser;
import app.dropbox.FileItem;
import app.dropbox.FileBrowserListener;
import app.dropbox.BrowseMode;

import app.callback2.ActionCallback;
import app.callback2.ProgressCallback;
import app.callback2.SimpleCallback;

import app.catchup.CatchupMode;

import app.filebrowser.FilePickerFragment;

import app.epg.EpgClearDialogs;
import app.epg.EpgWorkScheduler;

import parentcontrol.ParentControl;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidanceStylist;

import app.display.DrawableLoader;
import app.display.DrawableLoader.GuidedActionIcons;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;

import app.folderbrowser.PlayerChoiceFragment.OnPlayerSelectedListener;

/**
 * Every setting action writes straight into playlist as soon as a value is chosen. Save is the
 * only action that hands that object to presenter.addItem.
 */
public class PlaylistEditFragment extends BaseOptionsFragment {

    /**
     * Created fresh with -1L in each onCreateActions call. Saving and the internal EPG lookups all
     * go through it.
     */
    public PlaylistItemsViewModel presenter;
    /**
     * The record being edited. It is null until onCreateActions runs, so applyUri and the result
     * callbacks depend on the actions having been created first.
     */
    public ProgramReminder playlist;
    /**
     * Receives onProgress(playlist) after a successful save and onBegin() on Cancel. It may stay
     * null, and both call sites check for that.
     */
    public ProgressCallback editCallback;
    /**
     * Set once the argument URI has been applied, so later onStart calls do not overwrite a URL
     * the user has changed in the meantime.
     */
    private boolean uriApplied;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment reaches the CREATED state. The picked content is copied into a new file
     * under the files root in BackupConstants.DIR, and that local path, not the content URI,
     * becomes the playlist URL. A null URI, a null playlist or a failed copy leaves the URL
     * unchanged.
     */
    public ActivityResultLauncher fileLauncher = registerForActivityResult(new OpenPlaylistContract(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri uri) {
            if (uri != null && playlist != null) {
                File target = AndroidUtils.saveUriToNewFile(getActivity(), uri, BaseApplication.getFilesRoot(), BackupConstants.DIR);
                if (target != null) applyUri(target.getPath());
            }
        }
    });

    /**
     * True only when arguments exist and "isnew" is false, which only newInstanceForEdit sets. The
     * other three factories store true, and a missing bundle also counts as new.
     */
    private boolean isEditMode() {
        Bundle bundle = getArguments();
        return bundle != null && !bundle.getBoolean("isnew");
    }

    /**
     * Opens the in-app browser in file-selection mode, filtered to m3u and m3u8, starting at the
     * configured file manager path.
     */
    public final void showFilePicker() {
        FilePickerFragment picker = FilePickerFragment.newInstance(
                R.string.playlist_selectfile,
                R.string.empty,
                R.string.empty,
                R.drawable.tv_guidestep_folder,
                "m3u,m3u8",
                BrowseMode.SelectFile,
                0,
                AppSettings.getFilemanagerPath()
        );
        // Only onEntrySelected does any work; the other listener callbacks are left empty.
        picker.setSelectionListener(new FileBrowserListener() {
                    @Override
                    public void onEntryOpened(FileItem entry) {

                    }

                    @Override
                    public void onNameEntered(String currentPath) {

                    }

                    @Override
                    public void onEntrySelected(FileItem item) {
                        // The chosen entry is downloaded into the default directory first, so the
                        // URL this path produces is a local file path.
                        item.download2(BaseApplication.getDefaultDir(), new FileBrowser.DownloadCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                applyUri(file.getPath());
                                // Popping after applyUri closes the picker and returns to this
                                // screen with the new URL already in action 2.
                                getParentFragmentManager().popBackStack();
                            }

                            @Override
                            public void onError() {
                                // On failure the picker stays open and the playlist URL is
                                // unchanged.
                                ToastExtended.showError(getActivity(), R.string.failure);
                            }
                        });
                    }

                    @Override
                    public void onFileSelected(File file) {

                    }

                    @Override
                    public void onHiddenChanged(boolean showHidden) {

                    }
                });
        RowAttachUtils.attachFragment(getParentFragmentManager(), picker);
    }

    /**
     * Offers two sources for a playlist file: index 0 opens the system document picker through
     * fileLauncher, and any other index opens the in-app file picker.
     */
    public final void showRestoreDialog() {
        List<String> labels = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        labels.add(getString(R.string.settings_tools_restore_request_uri));
        descriptions.add(getString(R.string.settings_tools_restore_request_uri_description));
        labels.add(getString(R.string.settings_tools_restore_request_file));
        descriptions.add(getString(R.string.settings_tools_restore_request_file_description));
        OptionsFragment options = OptionsFragment.newInstanceFromArrays(
                getString(R.string.settings_tools_restore_description),
                getString(R.string.playlist_selectfile),
                getString(R.string.settings_tools_restore),
                R.drawable.tv_guidestep_folder,
                labels.toArray(new String[0]),
                descriptions.toArray(new String[0]),
                null,
                0);
        // Close-on-select is off because the listener pops the back stack itself before opening
        // the chosen source.
        options.setCloseOnSelect(false);
        options.setOnOptionSelectedListener((selectedLabel, selectedIndex) -> {
            getParentFragmentManager().popBackStack();
            if (selectedIndex == 0) {
                fileLauncher.launch(null);
            } else {
                showFilePicker();
            }
        });
        RowAttachUtils.attachFragment(getParentFragmentManager(), options);
    }

    /**
     * For a new playlist. When onCreateActions builds a fresh record, the dashboard flag becomes
     * playlist.locked, the value shown and toggled by action 6.
     */
    public static PlaylistEditFragment newInstanceForDashboard(boolean dashboard) {
        PlaylistEditFragment fragment = new PlaylistEditFragment();
        Bundle args = new Bundle();
        args.putBoolean("dashboard", dashboard);
        args.putBoolean("isnew", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a new playlist with a preset URL. The URI is applied later in onStart, after the actions
     * exist, and a null or empty string is ignored there.
     */
    public static PlaylistEditFragment newInstanceForUri(String uri) {
        PlaylistEditFragment fragment = new PlaylistEditFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putBoolean("isnew", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a new playlist built from an existing Schedule. Because it passes a "playlist" argument,
     * onCreateActions uses that record instead of a fresh one, yet isnew stays true so Save still
     * treats it as new.
     */
    public static PlaylistEditFragment newInstanceForSource(Schedule source) {
        PlaylistEditFragment fragment = new PlaylistEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("playlist", new ProgramReminder(source));
        args.putBoolean("isnew", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores isnew as false, which switches the guidance to the record's URL and name and makes
     * Save pass false to setFavorite.
     */
    public static PlaylistEditFragment newInstanceForEdit(ProgramReminder playlist) {
        PlaylistEditFragment fragment = new PlaylistEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("playlist", playlist);
        args.putBoolean("isnew", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single sink for every new URL: it stores the value and refreshes action 2. While the name is
     * still empty, it also fills in a name derived from the URL and refreshes action 1. It
     * dereferences playlist and the actions with ids 1 and 2, so it must only run after
     * onCreateActions. An existing name is never overwritten.
     */
    private void applyUri(String uri) {
        playlist.channel.url = uri;
        GuidedAction action = findActionById(2);
        action.setDescription(playlist.channel.url);
        notifyActionChanged(findActionPositionById(2));

        // Derive a playlist name from the URL when none was entered yet
        if (TextUtils.isEmpty(playlist.programId)) {
            // If no name can be derived, the name stays empty and Save will still refuse with the
            // empty-name toast.
            String name = ViewUtils.getNameFromUrl(uri);
            if (!TextUtils.isEmpty(name)) {
                playlist.programId = name;
                action = findActionById(1);
                action.setDescription(playlist.programId);
                notifyActionChanged(findActionPositionById(1));
            }
        }
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_TV_GuidedStep;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after the actions exist, so applyUri can update them. It runs again on
        // every restart, but the argument URI is applied only once per instance.
        if (!uriApplied && getArguments().containsKey("uri") && !TextUtils.isEmpty(getArguments().getString("uri"))) {
            uriApplied = true;
            applyUri(getArguments().getString("uri"));
        }
    }

    /**
     * Reads playlist, which is already set because leanback calls onCreateActions from onCreate
     * and builds guidance later, in onCreateView. In edit mode the description is the current URL
     * and the breadcrumb is the playlist name. A new playlist shows fixed strings instead.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Context ctx = getActivity();
        if (isEditMode()) {
            return new GuidanceStylist.Guidance(
                    ctx.getString(R.string.playlist_edit),
                    playlist.channel.url,
                    playlist.programId,
                    GuidedActionIcons.resolve(ctx, R.drawable.tv_guidestep_playlist));
        } else {
            return new GuidanceStylist.Guidance(
                    ctx.getString(R.string.playlist_new),
                    ctx.getString(R.string.playlist_new_description), ctx.getString(R.string.playlists),
                    GuidedActionIcons.resolve(ctx, R.drawable.tv_guidestep_playlist));
        }
    }

    /**
     * Requires arguments, which every factory sets. A "playlist" argument is used as-is; otherwise
     * a new record takes its locked flag from "dashboard" and its TV view mode from the app
     * setting. Actions are added in display order. Toggles show their state as text and icon
     * through getCheckText and getCheckDrawable, and the enum-backed rows show the label of the
     * current choice.
     */
    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        presenter = new PlaylistItemsViewModel(-1L);
        Context ctx = getActivity();
        if (getArguments().containsKey("playlist")) {
            playlist = (ProgramReminder) getArguments().getSerializable("playlist");
        } else {
            playlist = new ProgramReminder();
            playlist.locked = getArguments().getBoolean("dashboard");
            playlist.modeViewTv = AppSettings.getModeViewTvPlaylist().getName();
        }

        presenter.loadItems(playlist);
        actions.add(new GuidedAction.Builder(ctx)
                .id(1)
                .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_name))
                .title(R.string.playlist_name)
                .description(playlist.programId)
                .editDescription(R.string.playlist_name_description)
                .build());
        actions.add(new GuidedAction.Builder(ctx)
                .id(2)
                .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_url))
                .title(R.string.playlist_url)
                .description(playlist.channel.url)
                .editDescription(R.string.playlist_url_description)
                .build());
        // An action with only its id set, placed between the name/URL pair and the toggles.
        actions.add(new GuidedAction.Builder(ctx).id(-2).build());
        actions.add(new GuidedAction.Builder(ctx)
                .id(3)
                .title(getLabel(R.string.playlist_allowinternalepg))
                .description(getCheckText(ctx, playlist.active))
                .icon(getCheckDrawable(ctx, playlist.active))
                .build());
        actions.add(new GuidedAction.Builder(ctx)
                .id(4)
                .title(getLabel(R.string.playlist_channelnumbering))
                .description(getCheckText(ctx, playlist.reminderSet))
                .icon(getCheckDrawable(ctx, playlist.reminderSet))
                .build());
        actions.add(new GuidedAction.Builder(ctx)
                .id(5)
                .title(getLabel(R.string.playlist_normalizeicon))
                .description(getCheckText(ctx, playlist.notified))
                .icon(getCheckDrawable(ctx, playlist.notified))
                .build());
        actions.add(new GuidedAction.Builder(ctx)
                .id(6)
                .title(R.string.dashboard)
                .description(getCheckText(ctx, playlist.locked))
                .icon(getCheckDrawable(ctx, playlist.locked))
                .build());
        // Built disabled when parental control is off, so this flag can only be changed while
        // parental control is on.
        actions.add(new GuidedAction.Builder(ctx)
                .id(16)
                .title(R.string.playlist_parentcontrol)
                .description(getCheckText(ctx, playlist.extraState.getState()))
                .icon(getCheckDrawable(ctx, playlist.extraState.getState()))
                .enabled(ParentControl.isEnabled())
                .build());
        // The description turns the stored player value into a readable name.
        actions.add(new GuidedAction.Builder(ctx)
                .id(7)
                .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_play))
                .title(getLabel(R.string.playlist_player))
                .description(new PlayerSetting(playlist.channelRef.value).getName(ctx))
                .multilineDescription(true)
                .build());
        // The description is empty when the stored offset is not in REMINDER_OFFSETS; see
        // formatRefreshTime.
        actions.add(new GuidedAction.Builder(ctx)
                .id(8)
                .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_time))
                .title(getLabel(R.string.playlist_refreshtime))
                .description(formatRefreshTime(playlist))
                .multilineDescription(true)
                .build());
        actions.add(new GuidedAction.Builder(ctx)
                .id(9)
                .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_order))
                .title(getLabel(R.string.playlist_channelsorder))
                .description(playlist.getSubtitle().getLabel(ctx))
                .multilineDescription(true)
                .build());
        actions.add(new GuidedAction.Builder(ctx)
                .id(10)
                .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_modeview))
                .title(getLabel(R.string.playlist_viewmode))
                .description(playlist.getAgeRating().getTitle(ctx))
                .multilineDescription(true)
                .build());
        actions.add(new GuidedAction.Builder(ctx)
                .id(11)
                .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_background))
                .title(getLabel(R.string.playlist_iconbackgroundmode))
                .description(playlist.getCategory().getLabel(ctx))
                .multilineDescription(true)
                .build());
        actions.add(new GuidedAction.Builder(ctx)
                .id(12)
                .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_catchup))
                .title(getLabel(R.string.playlist_catchupmode))
                .description(playlist.getAlertState().getLabel(ctx))
                .multilineDescription(true)
                .build());
        // The catch-up days (13) and template (14) actions are appended to the end of this list
        // only when the current catch-up mode needs them. The internal EPG source action (15) is
        // handled separately through the presenter's lookup.
        updateActions(actions);
        updateInternalEpgItem();
    }

    /**
     * Button-row ids 20 to 24 (Save, Cancel, File, Clipboard, Preview) are handled in
     * onGuidedActionClicked alongside the setting ids.
     */
    @Override
    public void onCreateButtonActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add(new GuidedAction.Builder(getActivity())
                .id(20)
                .title(getString(R.string.save))
                .build());
        actions.add(new GuidedAction.Builder(getActivity())
                .id(21)
                .title(getString(R.string.cancel))
                .build());
        actions.add(new GuidedAction.Builder(getActivity())
                .id(22)
                .title(getString(R.string.file))
                .build());
        actions.add(new GuidedAction.Builder(getActivity())
                .id(23)
                .title(getString(R.string.clipboard))
                .build());
        actions.add(new GuidedAction.Builder(getActivity())
                .id(24)
                .title(getString(R.string.preview))
                .build());
    }

    /**
     * Dispatches on the action id. Name and URL open text dialogs, and ids 3 to 6 and 16 toggle
     * through applyOption. Most other setting ids open a picker fragment whose listener writes the
     * choice back into playlist and into the action description.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        Context ctx = getContext();
        switch ((int) action.getId()) {
            case 1:
                // Only onTextEntered changes the name; cancelling the dialog leaves it as it was.
                DialogUtils.showInputDialogByIdsDefault(getActivity(), R.string.playlist_name, R.string.playlist_name_description, R.string.playlist_name, R.string.ok, R.string.cancel, playlist.programId,
                        new InputCallback() {
                            @Override
                            public void onTextEntered(String input) {
                                playlist.programId = input;
                                action.setDescription(playlist.programId);
                                notifyActionChanged(findActionPositionById(1));
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            // The entered URL goes through applyUri, so it can also fill an empty name.
            case 2: {
                DialogUtils.showInputDialogByIdsDefault(getActivity(), R.string.playlist_url, R.string.playlist_url_description, R.string.playlist_url, R.string.ok, R.string.cancel, playlist.channel.url,
                        new InputCallback() {
                            @Override
                            public void onTextEntered(String input) {
                                applyUri(input);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            }
            // Each toggle passes its current value, and applyOption stores the inverse.
            case 3:
                applyOption(action, playlist.active);
                break;
            case 4:
                applyOption(action, playlist.reminderSet);
                break;
            case 5:
                applyOption(action, playlist.notified);
                break;
            case 6:
                applyOption(action, playlist.locked);
                break;
            case 16:
                applyOption(action, playlist.extraState.getState());
                break;
            // After a player is chosen, updateActions and refreshActions redraw the list so the
            // new player name appears.
            case 7: {
                PlayerChoiceFragment choice = PlayerChoiceFragment.newInstance();
                choice.setListener(new OnPlayerSelectedListener() {
                    @Override
                    public void onSelected(String classNameOrPackage) {
                        playlist.channelRef.value = classNameOrPackage;
                        action.setDescription(playlist.channelRef.getName(ctx));
                        updateActions(getActions());
                        refreshActions();
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), choice);
                break;
            }
            case 8: {
                // binarySearch only gives a defined result when REMINDER_OFFSETS is sorted
                // ascending. It returns a negative index when the current offset is missing, in
                // which case the picker preselects the first entry.
                int lastRefreshPos = Arrays.binarySearch(ProgramReminder.REMINDER_OFFSETS, playlist.reminderOffset);
                // The picker header repeats the action's title and current description in upper
                // case, with the playlist name as breadcrumb.
                OptionsFragment itemPicker = OptionsFragment.newInstance(action.getTitle().toString().toUpperCase(), action.getDescription().toString().toUpperCase(),
                        playlist.programId, R.drawable.tv_guidedaction_time, TimeUtils.getDurationLabels(ctx, ProgramReminder.REMINDER_OFFSETS), lastRefreshPos > -1 ? lastRefreshPos : 0);
                itemPicker.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text, int position) {
                        // The labels were built from the same REMINDER_OFFSETS array, so the
                        // position maps straight back to an offset.
                        playlist.reminderOffset = ProgramReminder.REMINDER_OFFSETS[position];
                        action.setDescription(formatRefreshTime(playlist));
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), itemPicker);
                break;
            }
            case 9: {
                // Preselects the current order by ordinal, which relies on SortOrder's label list
                // following the same order as its constants and fromIndex.
                OptionsFragment itemPicker = OptionsFragment.newInstance(action.getTitle().toString().toUpperCase(),
                        action.getDescription().toString().toUpperCase(),
                        playlist.programId,
                        R.drawable.tv_guidedaction_order,
                        StringUtils.getLabels(getActivity(), SortOrder.getLabelIds()),
                        playlist.getSubtitle().ordinal());
                itemPicker.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text, int position) {
                        SortOrder order = SortOrder.fromIndex(position);
                        // Stored as the order's key rather than its position, and read back
                        // through getSubtitle when the screen is rebuilt.
                        playlist.subtitle = order.getKey();
                        action.setDescription(order.getLabel(ctx));
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), itemPicker);
                break;
            }
            case 10: {
                // Same pattern for the column view mode: ordinal to preselect, ofIndex to map the
                // position back, and the mode's name stored in modeViewTv.
                OptionsFragment itemPicker = OptionsFragment.newInstance(action.getTitle().toString().toUpperCase(),
                        action.getDescription().toString().toUpperCase(),
                        playlist.programId,
                        R.drawable.tv_guidedaction_modeview,
                        StringUtils.getLabels(getActivity(), ColumnMode.getTitleIds()),
                        playlist.getAgeRating().ordinal());
                itemPicker.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text, int position) {
                        ColumnMode mode = ColumnMode.ofIndex(position);
                        playlist.modeViewTv = mode.getName();
                        action.setDescription(mode.getTitle(ctx));
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), itemPicker);
                break;
            }
            case 11: {
                // Same pattern for the icon background: ordinal to preselect, fromIndex to map
                // back, and the background's key stored in category.
                OptionsFragment itemPicker = OptionsFragment.newInstance(action.getTitle().toString().toUpperCase(),
                        action.getDescription().toString().toUpperCase(),
                        playlist.programId,
                        R.drawable.tv_guidedaction_background,
                        StringUtils.getLabels(getActivity(), IconBackground.getLabelIds()),
                        playlist.getCategory().ordinal());
                itemPicker.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text, int position) {
                        IconBackground background = IconBackground.fromIndex(position);
                        playlist.category = background.getKey();
                        action.setDescription(background.getLabel(ctx));
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), itemPicker);
                break;
            }
            case 12: {
                // The preselected position comes from the stored mode name through
                // CatchupMode.fromString, so label order must match the ordinals.
                OptionsFragment itemPicker = OptionsFragment.newInstance(action.getTitle().toString().toUpperCase(),
                        action.getDescription().toString().toUpperCase(),
                        playlist.programId,
                        R.drawable.tv_guidedaction_catchup,
                        StringUtils.getLabels(getActivity(), CatchupMode.getModeLabels()),
                        CatchupMode.fromString(playlist.schedule.modeName).ordinal());
                itemPicker.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text, int position) {
                        CatchupMode mode = CatchupMode.fromOrdinal(position);
                        playlist.schedule.modeName = mode.getKey();
                        action.setDescription(mode.getLabel(ctx));
                        // A new mode may add or remove the days (13) and template (14) actions, so
                        // the list is rebuilt and refreshed here.
                        updateActions(getActions());
                        refreshActions();
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), itemPicker);
                break;
            }
            case 13: {
                // Day labels start at one day, so index = days - 1. For example, 3 effective days
                // preselects index 2, and choosing index 2 stores 3. Effective days below 1
                // preselect index 0.
                int currentDays = playlist.schedule.getEffectiveDays();
                OptionsFragment itemPicker = OptionsFragment.newInstance(
                        action.getTitle().toString().toUpperCase(),
                        action.getDescription().toString().toUpperCase(),
                        playlist.programId,
                        R.drawable.tv_guidedaction_catchup,
                        CatchupMode.getDayLabels(ctx),
                        (currentDays >= 1 ? (currentDays - 1) : 0));
                itemPicker.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String text, int position) {
                        playlist.schedule.days = position + 1;
                        action.setDescription(CatchupMode.getDaysLabel(ctx, playlist.schedule.days));
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), itemPicker);
                break;
            }
            case 20:
                // Save checks the name first, then the URL; only when both are non-empty is the
                // record written.
                if (TextUtils.isEmpty(playlist.programId)) {
                    ToastExtended.showError(ctx, R.string.toast_empty_name);
                } else if (TextUtils.isEmpty(playlist.channel.url)) {
                    ToastExtended.showError(ctx, R.string.toast_empty_url);
                } else {
                    presenter.addItem(playlist);
                    // Passes true for a new playlist and false when editing. editCallback learns
                    // of the save only from inside this callback.
                    presenter.setFavorite(!isEditMode(), new SimpleCallback() {
                        @Override
                        public void onEvent() {
                            if (editCallback != null)
                                editCallback.onProgress(playlist);
                        }
                    });
                }
                break;
            case 21:
                // Cancel only notifies the callback; values already written into playlist are not
                // reset here.
                if (editCallback != null)
                    editCallback.onBegin();
                break;
            case 22:
                showRestoreDialog();
                break;
            // Only a string that StringUtils.isValidUrl accepts is applied; anything else leaves
            // the URL unchanged and shows a warning.
            case 23: {
                String clip = StringUtils.getClipboardText(ctx);
                if (StringUtils.isValidUrl(clip)) {
                    applyUri(clip);
                    notifyActionChanged(findActionPositionById(2));
                } else {
                    ToastExtended.showWarning(ctx, R.string.toast_clipboard_notvalid);
                }
                break;
            }
            case 24:
                // Previews the current channel, including a URL that has not been saved yet.
                ActivityTvFragments.launchUrlPlaylist(this, playlist.channel);
                break;
        }
    }

    @Override
    public boolean onSubGuidedActionClicked(GuidedAction action) {
        return super.onSubGuidedActionClicked(action);
    }

    /**
     * Handles in-place text editing. Only the catch-up template action (14), which is built with
     * an edit title, stores its text, and a null or empty edit is stored as an empty string in
     * customUrl.
     */
    @Override
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        CharSequence newValue = action.getEditTitle();
        String newValueString = !TextUtils.isEmpty(newValue) ? newValue.toString() : "";
        switch ((int) action.getId()) {
            case 14:
                playlist.schedule.customUrl = newValueString;
                action.setDescription(newValueString);
                break;
        }
        // Redraws the selected row, which is the one just edited.
        notifyActionChanged(getSelectedActionPosition());
        // stay on the current action
        return -3L;
    }

    /**
     * checked is the value before the click and value is its inverse, so each call flips exactly
     * one flag. Turning internal EPG off (id 3, checked true, value false) also asks whether to
     * delete that playlist's internal EPG data; turning it on does not ask.
     */
    public void applyOption(GuidedAction action, boolean checked) {
        Context ctx = getActivity();
        boolean value = !checked;
        switch ((int) action.getId()) {
            case 3:
                playlist.active = value;
                if (checked)
                    confirmDeleteInternalEpg();
                break;
            case 4:
                playlist.reminderSet = value;
                break;
            case 5:
                playlist.notified = value;
                break;
            case 6:
                playlist.locked = value;
                break;
            case 16:
                playlist.extraState.setState(value);
                break;
        }
        // Text and icon follow the new value, then the selected row, which is the clicked toggle,
        // is redrawn.
        applyCheckedStyle(ctx, action, value);
        notifyActionChanged(getSelectedActionPosition());
    }

    /** Adds or removes the catch-up days and template actions depending on the catch-up mode. */
    public final void updateActions(List<GuidedAction> actions) {
        // Presence is checked with findActionById against the fragment's current actions, while
        // additions and removals go to the list passed in. Callers pass getActions() after
        // creation, or the list being built in onCreateActions. The days action (13) appears for
        // any enabled catch-up mode; the template action (14) appears only for the custom mode.
        Context ctx = getActivity();
        CatchupMode catchup = CatchupMode.fromString(playlist.schedule.modeName);
        GuidedAction action = findActionById(13);
        if (catchup.isEnabled()) {
            if (action == null)
                actions.add(new GuidedAction.Builder(ctx)
                        .id(13)
                        .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_catchup))
                        .title(getLabel(R.string.playlist_catchup_days))
                        .description(CatchupMode.getDaysLabel(ctx, playlist.schedule.getEffectiveDays()))
                        .multilineDescription(true)
                        .build());
        } else {
            if (action != null)
                actions.remove(action);
        }
        action = findActionById(14);
        if (catchup == CatchupMode.custom) {
            if (action == null)
                actions.add(new GuidedAction.Builder(ctx)
                        .id(14)
                        .icon(GuidedActionIcons.resolve(ctx, R.drawable.tv_guidedaction_catchup))
                        .title(getLabel(R.string.playlist_catchup_template))
                        .editTitle(playlist.schedule.customUrl)
                        .description(playlist.schedule.customUrl)
                        .editDescription(R.string.playlist_catchup_template_description)
                        .hasNext(true)
                        .build());
        } else {
            if (action != null)
                actions.remove(action);
        }
    }

    /**
     * Returns the duration label at the same index as the record's offset in REMINDER_OFFSETS. It
     * returns an empty string when the offset is absent or the label lookup throws.
     */
    public final String formatRefreshTime(ProgramReminder recording) {
        String label = "";
        try {
            int index = Arrays.binarySearch(ProgramReminder.REMINDER_OFFSETS, recording.reminderOffset);
            if (index > -1)
                label = TimeUtils.getDurationLabels(getActivity(), ProgramReminder.REMINDER_OFFSETS)[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * When presenter.loadItem reports a record, a read-only action 15 showing its source URL is
     * inserted at index 2, just after name and URL. A null result removes any existing action 15.
     * Both branches end with refreshActions.
     */
    public final void updateInternalEpgItem() {
        presenter.loadItem(playlist, new PlaylistItemsViewModel.ResultCallback() {
            @Override
            public void onResult(ProgramRecord result) {
                if (result != null) {
                    getActions().add(2, new GuidedAction.Builder(getActivity())
                            .id(15)
                            .title(R.string.playlist_sourceinternalepg)
                            .description(result.source.url)
                            .editable(false)
                            .build());
                } else {
                    GuidedAction action = findActionById(15);
                    if (action != null) getActions().remove(action);
                }
                refreshActions();
            }
        });
    }

    /** Asks whether the internal EPG data of this playlist should be deleted. */
    public void confirmDeleteInternalEpg() {
        // The confirmation is shown only when a record is found. With no record nothing happens,
        // and the flag stays off as applyOption set it.
        presenter.loadItem((ProgramReminder) presenter.loadItems(null).getValue(), new PlaylistItemsViewModel.ResultCallback() {
            @Override
            public void onResult(ProgramRecord result) {
                if (result != null) {
                    OnOffStep confirmDialog = OnOffStep.newInstance(false,
                            getString(R.string.delete),
                            getString(R.string.dialog_delete_internalepg),
                            playlist.programId, null,
                            getString(R.string.delete),
                            getString(R.string.close),
                            true);
                    confirmDialog.setListener(new OnOffStep.ToggleListener() {
                        @Override
                        public void onToggle(boolean accept) {
                            if (accept) {
                                // Completion re-runs updateInternalEpgItem so action 15 matches
                                // the cleared data; cancellation schedules the overwrite work
                                // instead.
                                EpgClearDialogs.clearRecording(getActivity(), result, new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        updateInternalEpgItem();
                                    }

                                    @Override
                                    public void onCancel() {
                                        EpgWorkScheduler.scheduleOverwriteWork();
                                    }
                                });
                                // These fields are set right after the clear is started, without
                                // waiting for its callback.
                                playlist.active = false;
                                playlist.startTime = -1L;
                            }
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    RowAttachUtils.attachFragment(getParentFragmentManager(), confirmDialog);
                }
            }
        });
    }

    /**
     * Must be set before Save or Cancel is clicked for the caller to hear about either.
     */
    public void setEditCallback(ProgressCallback callback) {
        this.editCallback = callback;
    }

}
