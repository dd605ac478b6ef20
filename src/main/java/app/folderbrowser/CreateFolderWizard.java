/*
 * Builds a folder picker that starts at the backup root path, with the app's files directory
 * passed as a further root, in select-folder mode. Only opening an entry does anything: it asks
 * for confirmation before creating a wizard in that folder. When the dialog notifies, the back
 * stack holding the given guided step is popped. The other listener callbacks are left empty.
 */
package app.folderbrowser;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.io.File;

import app.filebrowser.FilePickerFragment;

import app.common.BackupConstants;

import app.common.SettingsDialogs;

import app.callback2.Notifier;

import app.dropbox.BrowseMode;
import app.dropbox.FileBrowserListener;
import app.dropbox.FileItem;

public abstract class CreateFolderWizard {
  public static FilePickerFragment create(final androidx.leanback.app.GuidedStepSupportFragment fm) {
    FilePickerFragment result = FilePickerFragment.newInstance(R.string.dialog_createwizard, R.string.dialog_createwizard_folder, R.string.empty, R.drawable.tv_guidestep_folder,
            BackupConstants.ROOT_PATH, BrowseMode.SelectFolder, 0, BaseApplication.getFilesRoot().getAbsolutePath());
    // The Select button takes its label from the host step, so fm must be attached when this runs.
    result.setSelectTitle(fm.getString(R.string.create));
    result.setSelectionListener(new FileBrowserListener() {
      @Override
      public void onEntrySelected(FileItem file) {

      }

      @Override
      public void onEntryOpened(FileItem file) {
        // The entry's location string becomes a File, and the dialog is shown on fm's activity
        // rather than the picker's.
        SettingsDialogs.confirmCreateWizard(fm.getActivity(), new File(file.getLocation()), new Notifier() {
          @Override
          public void onNotify() {
            // This pops the fragment manager that holds fm, not the picker's own manager.
            fm.getParentFragmentManager().popBackStack();
          }
        });
      }

      @Override
      public void onFileSelected(File file) {

      }

      @Override
      public void onNameEntered(String fname) {

      }

      @Override
      public void onHiddenChanged(boolean hidden) {

      }
    });
    return result;
  }
}
