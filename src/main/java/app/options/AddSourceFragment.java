/*
 * Offers a guided menu with three ways to add a source: typing a URL, picking a file, or taking
 * the clipboard text. Each path ends by putting an Intent on the host activity and then finishing
 * the guided steps. The Intent holds the clicked option's id under "action_id" and the string
 * under "result_data_string". The URL and file paths get their value later, inside callbacks, so
 * they reach back through deliverResult. Cancelling, a failed download or unusable clipboard text
 * sets no result.
 */
package app.options;

import app.display.DrawableLoader;
import app.display.DrawableLoader.IndexedEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;
import java.util.List;

import app.dropbox.BrowseMode;
import app.dropbox.FileBrowser;
import app.dropbox.FileBrowserListener;
import app.dropbox.FileItem;
import app.common.BackupConstants;
import app.common.AppSettings;
import app.filebrowser.FilePickerFragment;
import app.guidance.BaseOptionsFragment;
import androidx.leanback.widget.GuidedAction;
import app.tv.actions.RowAttachUtils;
import app.util2.DialogUtils;
import app.util2.StringUtils;

public class AddSourceFragment extends BaseOptionsFragment {

    // Lets the callbacks below hand their result to the fragment.
    public static void deliverResult(final AddSourceFragment fragment, final int action, final String result) {
        fragment.finishWithResult(action, result);
    }

    /**
     * Builds the result Intent read by whoever started the activity: "action_id" tells which
     * option produced it, and "result_data_string" holds the URL, local file path or clipboard
     * text. This method only sets the result; closing the menu is left to the caller.
     */
    private void finishWithResult(final int action, final String result) {
        final Intent data = new Intent();
        data.putExtra("action_id", action);
        data.putExtra("result_data_string", result);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onCreateActions(final List<GuidedAction> actions, final Bundle savedInstanceState) {
        final Activity context = getActivity();

        // Id -1 is a title row, while ids 1 to 3 are the same numbers that onGuidedActionClicked
        // switches on and sends back as action_id.
        actions.add(new GuidedAction.Builder(context).id(-1).title(getString(R.string.wizard_add)).build());
        actions.add(new GuidedAction.Builder(context).id(1).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_update)).title(R.string.option_add_url).build());
        actions.add(new GuidedAction.Builder(context).id(2).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_tag)).title(R.string.option_add_file).build());
        actions.add(new GuidedAction.Builder(context).id(3).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_on)).title(R.string.clipboard).build());

    }

    @Override
    public void onGuidedActionClicked(final GuidedAction guidedAction) {
        final Activity context = getActivity();

        // The id is kept in a final local so the anonymous callbacks below can capture it and
        // report which option they came from.
        final int actionId = (int)guidedAction.getId();
        switch (actionId) {
            case 1:
                DialogUtils.showInputDialogByIdsDefault(getActivity(), R.string.wizard_add, R.string.wizard_add_url, R.string.hint_url, R.string.add, R.string.cancel, "http://", new DialogUtils.InputCallback() {
                    @Override
                    public void onTextEntered(final String text) {
                        deliverResult(AddSourceFragment.this, actionId, text);
                        // The result is placed on the activity before the guided steps are
                        // finished, so it is ready when they close.
                        finishGuidedStepFragments();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            case 2:
                // Opens a picker in SelectFile mode, limited to BackupConstants.FILE_TYPES and
                // starting at the saved file manager path.
                final FilePickerFragment fragment = FilePickerFragment.newInstance(R.string.playlist_selectfile, R.string.empty, R.string.empty, R.drawable.tv_guidestep_folder, BackupConstants.FILE_TYPES, BrowseMode.SelectFile, 0, AppSettings.getFilemanagerPath());
                fragment.setSelectionListener(new FileBrowserListener() {
                    @Override
                    public void onEntryOpened(final FileItem item) {

                    }

                    @Override
                    public void onEntrySelected(final FileItem item) {
                        // The chosen entry is first downloaded into
                        // BaseApplication.getDefaultDir(). The path of that local copy becomes the
                        // result, not the entry itself. On error only a failure toast is shown and
                        // no result is set.
                        item.download2(BaseApplication.getDefaultDir(), new FileBrowser.DownloadCallback() {
                            @Override
                            public void onSuccess(final File file) {
                                deliverResult(AddSourceFragment.this, actionId, file.getPath());
                                finishGuidedStepFragments();
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError() {
                                ToastExtended.showError(context, R.string.failure);
                            }
                        });
                    }

                    @Override
                    public void onFileSelected(final File file) {

                    }

                    @Override
                    public void onNameEntered(final String text) {

                    }

                    @Override
                    public void onHiddenChanged(final boolean showHidden) {

                    }
                });

                // Shows the picker on top of this menu; the selection callback above carries the
                // flow from here.
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;

            case 3:
                final String clipboard = StringUtils.getClipboardText(context);
                // Text rejected by StringUtils.isValid gives a warning and leaves the menu open.
                // Valid text is returned directly with finishWithResult, since this code runs in
                // the fragment itself rather than in a callback.
                if(StringUtils.isValid(clipboard)) {
                    finishWithResult(actionId, clipboard);
                    finishGuidedStepFragments();
                } else {
                    ToastExtended.showWarning(context, R.string.toast_clipboard_notvalid);
                }
                break;

        }
    }

}
