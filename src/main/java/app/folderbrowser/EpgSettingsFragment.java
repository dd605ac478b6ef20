/*
 * Builds a leanback guided-step form for creating or editing a program-guide source record: its
 * name (kept in epg.url), its source address, two on/off flags, a format, a download mode and a
 * refresh interval. One of three static factories packs the arguments. onCreateActions then reads
 * the record from them, or makes a blank one, and builds one row per field. onGuidedActionClicked
 * routes each click by action id to an input dialog, a picker fragment or a toggle, and each of
 * these edits the shared record in place and refreshes its row. Save checks the name and address,
 * hands the record to the store and reports it through the progress callback, while Cancel only
 * notifies that callback.
 */
package app.folderbrowser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.bookmarks.BookmarkFolderViewModel;
import app.callback2.ProgressCallback;
import app.callback2.SimpleCallback;
import app.common.AppSettings;
import app.display.EpgDownloadMode;
import app.display.EpgFormat;
import app.dropbox.BrowseMode;
import app.dropbox.FileBrowserListener;
import app.dropbox.FileBrowser;
import app.dropbox.FileItem;
import app.filebrowser.FilePickerFragment;
import app.guidance.BaseOptionsFragment;
import app.guidance.OptionsFragment;
import app.model.Favorite;
import app.model.ProgramRecord;
import app.tv.actions.RowAttachUtils;
import app.util2.DialogUtils;
import app.display.DrawableLoader;
import app.util2.StringUtils;
import app.util2.TimeUtils;
import app.util2.ViewUtils;

/**
 * Form whose rows all read from and write to the one record in epg; the buttons with ids 20 to 23
 * come from onCreateButtonActions.
 */
public class EpgSettingsFragment extends BaseOptionsFragment {
    /**
     * Store that receives the finished record on save; it is created fresh in onCreateActions with
     * -1L.
     */
    private BookmarkFolderViewModel epgStore;
    /**
     * Record under edit. Row 1 shows its url field as the name and row 2 shows source.url as the
     * address, while bitrate, sourceType and channelId back the refresh, format and download-mode
     * rows.
     */
    private ProgramRecord epg;
    /**
     * Optional listener set through setCallback; it gets onProgress with the record after a save
     * and onBegin on cancel.
     */
    private ProgressCallback callback;

    /**
     * Finds the refresh value's position in the values array and returns the title at the same
     * position, so the two arrays must be parallel and the values sorted ascending for
     * binarySearch. A value that is not present gives a negative result and falls back to index 0.
     * For example, with values {6, 12, 24}, 12 yields index 1, while 7 yields -2 and so shows the
     * first title. Any exception, such as a titles array shorter than the index, returns an empty
     * string.
     */
    private String getRefreshTitle(int refresh) {
        int[] values = getResources().getIntArray(R.array.epg_refreshtime_values);
        try {
            int find = Arrays.binarySearch(values, refresh);
            int index = find <= -1 ? 0 : find;
            CharSequence groupNames[] = getResources().getStringArray(R.array.epg_refreshtime_titles);
            return groupNames[index].toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets the source address, whether it came from typed text, the clipboard or a downloaded file
     * path, and refreshes row 2. If the record has no name yet, a name extracted from the URL also
     * fills row 1; an existing name is never overwritten.
     */
    private void applyUrl(String url) {
        epg.source.url = url;
        findActionById(2L).setDescription(epg.source.url);
        notifyActionChanged(findActionPositionById(2L));
        if (TextUtils.isEmpty(epg.url)) {
            String name = ViewUtils.extractUrlName(url);
            if (!TextUtils.isEmpty(name)) {
                epg.url = name;
                findActionById(1L).setDescription(epg.url);
                notifyActionChanged(findActionPositionById(1L));
            }
        }
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * New record built from a Favorite; isnew true makes isEditing false, so save passes true to
     * saveFolder.
     */
    public static EpgSettingsFragment newInstanceFromSource(Favorite source) {
        EpgSettingsFragment fragment = new EpgSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("epg", new ProgramRecord(source));
        arguments.putBoolean("isnew", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Opens an existing record: isnew false turns on the info rows and the edit header, and save
     * passes false to saveFolder.
     */
    public static EpgSettingsFragment newEditInstance(ProgramRecord item) {
        EpgSettingsFragment fragment = new EpgSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("epg", item);
        arguments.putBoolean("isnew", false);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Passes no "epg" argument, so onCreateActions builds a blank ProgramRecord whose hidden flag,
     * shown on the dashboard row, comes from this boolean.
     */
    public static EpgSettingsFragment newDashboardInstance(boolean dashboard) {
        EpgSettingsFragment fragment = new EpgSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("dashboard", dashboard);
        arguments.putBoolean("isnew", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Callers pass the current flag value, which is inverted and written to enabled (id 3) or
     * hidden (id 4) before the row is restyled. The refresh targets the selected position, not the
     * action's own, so it relies on the toggled row being the selected one, as it is when reached
     * from a click.
     */
    public void toggleAction(GuidedAction action, boolean status) {
        Context context = getActivity();
        status = !status;
        switch ((int) action.getId()) {
            case 3:
                epg.enabled = status;
                break;
            case 4:
                epg.hidden = status;
                break;
        }
        applyCheckedStyle(context, action, status);
        notifyActionChanged(getSelectedActionPosition());
    }

    /**
     * Counts as editing only when arguments exist and isnew is false; missing arguments are
     * treated as a new record.
     */
    private boolean isEditing() {
        Bundle args = getArguments();
        return args != null && !args.getBoolean("isnew");
    }

    /**
     * No row is built as editable; text is entered through the dialogs in onGuidedActionClicked
     * instead.
     */
    @Override
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        return -3L;
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // Ids 1 to 7 are the field rows and 20 to 23 the buttons; the info rows 8 and 9 and the
        // untitled -2 entries match no case and do nothing.
        final Context context = getContext();
        switch ((int) action.getId()) {
            case 1:
                // The dialog is prefilled with the current name; cancelling leaves the record
                // unchanged.
                DialogUtils.showInputDialogByIdsDefault(getActivity(), R.string.epg_name, R.string.epg_name_description, R.string.playlist_name, R.string.ok, R.string.cancel, epg.url, new DialogUtils.InputCallback() {
                    @Override
                    public void onTextEntered(String text) {
                        epg.url = text;
                        action.setDescription(epg.url);
                        notifyActionChanged(findActionPositionById(1L));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case 2:
                // applyUrl is used instead of a plain assignment so an unnamed record gets a name
                // derived from the typed URL.
                DialogUtils.showInputDialogByIdsDefault(getActivity(), R.string.epg_url, R.string.epg_url_description, R.string.epg_url, R.string.ok, R.string.cancel, epg.source.url, new DialogUtils.InputCallback() {
                    @Override
                    public void onTextEntered(String text) {
                        applyUrl(text);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case 3:
                toggleAction(action, epg.enabled);
                break;
            case 4:
                toggleAction(action, epg.hidden);
                break;
            case 5: {
                // Lists the format labels with the current format's ordinal preselected. The
                // chosen index is mapped back to a format, whose key is stored in sourceType and
                // whose label becomes the row description.
                OptionsFragment fragment = OptionsFragment.newInstance(action.getDescription().toString().toUpperCase(), action.getTitle().toString().toUpperCase(), epg.url, R.drawable.tv_guidestep_history, StringUtils.getLabels(getActivity(), EpgFormat.getLabelIds()), epg.getSourceType().ordinal());
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String title, int index) {
                        EpgFormat format = EpgFormat.fromIndex(index);
                        epg.sourceType = format.getKey();
                        action.setDescription(format.getLabel(context));
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;
            }
            case 6: {
                // Same pattern for the download mode: the chosen mode's key goes into channelId
                // and its label onto the row.
                OptionsFragment fragment = OptionsFragment.newInstance(action.getDescription().toString().toUpperCase(), action.getTitle().toString().toUpperCase(), epg.url, R.drawable.tv_guidestep_history, StringUtils.getLabels(getActivity(), EpgDownloadMode.getLabelIds()), epg.getFormat().ordinal());
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String title, int index) {
                        EpgDownloadMode format = EpgDownloadMode.fromIndex(index);
                        epg.channelId = format.getKey();
                        action.setDescription(format.getLabel(context));
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;
            }
            case 7: {
                // bitrate holds the refresh value; it is looked up in the values array to
                // preselect the matching title, falling back to the first entry when absent, as in
                // getRefreshTitle.
                int[] values = getResources().getIntArray(R.array.epg_refreshtime_values);
                int find = Arrays.binarySearch(values, epg.bitrate);
                int index = find <= -1 ? 0 : find;
                OptionsFragment fragment = OptionsFragment.newInstance(action.getDescription().toString().toUpperCase(), action.getTitle().toString().toUpperCase(), epg.url, R.drawable.tv_guidestep_history, getResources().getStringArray(R.array.epg_refreshtime_titles), index);
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String title, int index) {
                        // The picked index reads the value at the same position in the values
                        // array, so the titles and values arrays must line up.
                        epg.bitrate = getResources().getIntArray(R.array.epg_refreshtime_values)[index];
                        action.setDescription(getRefreshTitle(epg.bitrate));
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;
            }
            case 20:
                // Save needs a name first and then an address; each missing one shows its own
                // error and returns before anything is stored.
                if (TextUtils.isEmpty(epg.url)) {
                    ToastExtended.showError(context, R.string.toast_empty_name);
                    return;
                }

                if (TextUtils.isEmpty(epg.source.url)) {
                    ToastExtended.showError(context, R.string.toast_empty_url);
                    return;
                }

                // The record goes to the store and is saved as a new entry when isEditing is
                // false; the callback gets the record only once the store signals completion.
                epgStore.setFolder(epg);
                epgStore.saveFolder(!isEditing(), new SimpleCallback() {
                    @Override
                    public void onEvent() {
                        callback.onProgress(epg);
                    }
                });
                break;
            case 21:
                // Cancel only notifies the listener; nothing is written to the store.
                if (callback != null)
                    callback.onBegin();
                break;
            case 23: {
                // Clipboard text is used only if it passes the URL check; focus then moves to the
                // address row so the new value is in view.
                String clipboardUrl = StringUtils.getClipboardText(getContext());
                if (StringUtils.isUrl(clipboardUrl)) {
                    applyUrl(clipboardUrl);
                    setSelectedActionPosition(findActionPositionById(2L));
                } else
                    ToastExtended.showWarning(getContext(), R.string.toast_clipboard_notvalid);
                break;
            }
            case 22: {
                // The picker accepts only xml, xmltv, gz and zip files and opens at the configured
                // file-manager path.
                FilePickerFragment fragment = FilePickerFragment.newInstance(R.string.epg_selectfile, R.string.empty, R.string.empty, R.drawable.tv_guidestep_folder, "xml,xmltv,gz,zip", BrowseMode.SelectFile, 0, AppSettings.getFilemanagerPath());
                fragment.setSelectionListener(new FileBrowserListener() {
                    @Override
                    public void onEntryOpened(FileItem item) {
                    }

                    @Override
                    public void onEntrySelected(FileItem item) {
                        // The chosen entry is first downloaded into the app's default directory.
                        // On success, the local path of the copy becomes the source address and
                        // the picker is closed by popping the back stack. On error, a failure
                        // toast is shown and the picker stays open.
                        item.download2(BaseApplication.getDefaultDir(), new FileBrowser.DownloadCallback() {
                            @Override
                            public void onSuccess(File downloadedFile) {
                                applyUrl(downloadedFile.getPath());
                                getParentFragmentManager().popBackStack();
                            }

                            @Override
                            public void onError() {
                                ToastExtended.showError(getActivity(), R.string.failure);
                            }

                            @Override
                            public void onStart() {
                            }
                        });
                    }

                    @Override
                    public void onFileSelected(File value) {
                    }

                    @Override
                    public void onNameEntered(String value) {
                    }

                    @Override
                    public void onHiddenChanged(boolean value) {
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;
            }
        }
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // epg is assigned here, and every click handler and the guidance header read it
        // afterwards.
        epgStore = new BookmarkFolderViewModel(-1L);
        FragmentActivity context = getActivity();
        // An "epg" argument from the from-source or edit factory is used as given; otherwise a
        // blank record is made, with hidden taken from the dashboard argument.
        if (getArguments().containsKey("epg"))
            epg = (ProgramRecord) getArguments().getSerializable("epg");
        else {
            epg = new ProgramRecord();
            epg.hidden = getArguments().getBoolean("dashboard");
        }
        epgStore.getFolder(epg);
        actions.add(new GuidedAction.Builder(context).id(1L).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_name)).title(R.string.epg_name).description(epg.url).build());
        actions.add(new GuidedAction.Builder(context).id(2L).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_url)).title(R.string.epg_url).description(epg.source.url).build());
        // Untitled action with id -2, placed between the text rows and the option rows.
        actions.add(new GuidedAction.Builder(context).id(-2L).build());
        // Rows 3 and 4 show the flag state as check text and an icon; toggleAction restyles them
        // when clicked.
        actions.add(new GuidedAction.Builder(context).id(3L).title(getLabel(R.string.epg_activity)).description(getCheckText(context, epg.enabled)).icon(getCheckDrawable(context, epg.enabled)).build());
        actions.add(new GuidedAction.Builder(context).id(4L).title(R.string.dashboard).description(getCheckText(context, epg.hidden)).icon(getCheckDrawable(context, epg.hidden)).build());
        // Rows 5 to 7 have hasNext set and each opens a picker fragment from
        // onGuidedActionClicked.
        actions.add(new GuidedAction.Builder(context).id(5L).icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_format)).title(getLabel(R.string.epg_format)).description(EpgFormat.parse(epg.sourceType).getLabel(context)).hasNext(true).build());
        actions.add(new GuidedAction.Builder(context).id(6L).icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_download)).title(getLabel(R.string.epg_modedownload)).description(EpgDownloadMode.parse(epg.channelId).getLabel(context)).hasNext(true).build());
        actions.add(new GuidedAction.Builder(context).id(7L).icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_time)).title(getLabel(R.string.epg_updatehours)).description(getRefreshTitle(epg.bitrate)).hasNext(true).build());

        // When editing, two info rows are added: the last update time from metrics.sourceId and
        // the last refresh from metrics.groupId. A value of zero or below shows the unknow or
        // never string instead of a date.
        if (isEditing()) {
            actions.add(new GuidedAction.Builder(context).id(-2L).build());
            actions.add(new GuidedAction.Builder(context).id(8L).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_info)).title(getLabel(R.string.epg_lastupdate)).description(epg.metrics.sourceId > 0 ? TimeUtils.formatShortDateTime(epg.metrics.sourceId) : getString(R.string.unknow)).enabled(true).build());
            actions.add(new GuidedAction.Builder(context).id(9L).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_info)).title(getLabel(R.string.epg_lastrefresh)).description(epg.metrics.groupId > 0 ? TimeUtils.formatShortDateTime(epg.metrics.groupId) : getString(R.string.never)).enabled(true).build());
        }
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_TV_GuidedStep;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        // For an existing record the header shows the address as its description and the name as
        // its breadcrumb; a new record shows both empty.
        if (isEditing())
            return new GuidanceStylist.Guidance(context.getString(R.string.epg_edit), epg.source.url, epg.url, DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidestep_epg));
        else
            return new GuidanceStylist.Guidance(context.getString(R.string.epg_new), "", "", DrawableLoader.getDrawable(context, R.drawable.tv_guidestep_epg));
    }

    @Override
    public void onCreateButtonActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Button ids 20 (save), 21 (cancel), 22 (file) and 23 (clipboard) match the cases handled
        // in onGuidedActionClicked.
        actions.add(new GuidedAction.Builder(getActivity()).id(20L).title(getString(R.string.save)).build());
        actions.add(new GuidedAction.Builder(getActivity()).id(21L).title(getString(R.string.cancel)).build());
        actions.add(new GuidedAction.Builder(getActivity()).id(22L).title(getString(R.string.file)).build());
        actions.add(new GuidedAction.Builder(getActivity()).id(23L).title(getString(R.string.clipboard)).build());
    }

    @Override
    public boolean onSubGuidedActionClicked(GuidedAction action) {
        return super.onSubGuidedActionClicked(action);
    }
}
