/*
 * Shows a settings step with a header, an entry for creating a wizard, an untitled entry and one
 * URL checker entry, which is either start or stop depending on whether UrlCheckQueue is running
 * when the list is built. Only the wizard entry is handled here. On Android 10 or later the wizard
 * is exported straight to the app files root. On older releases the folder picker opens only if
 * storage permission is already held, and otherwise the permission request starts. Any other click
 * is returned to the hosting activity as a result, and the step then closes.
 */
package app.options;

import app.display.DrawableLoader;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.List;

import app.folderbrowser.CreateFolderWizard;

import androidx.leanback.widget.GuidedAction;

import app.tv.actions.RowAttachUtils;

import app.util2.DeviceInfo;

import app.wizard.WizardExporter;

import app.callback2.Notifier;

import app.urlcheck.UrlCheckQueue;

import app.guidance.BaseOptionsFragment;

public class WizardSettingsFragment extends BaseOptionsFragment {

    /**
     * Created as a field initializer, so it is registered while the fragment is being constructed,
     * as registerForActivityResult requires. It is launched only from the wizard entry on releases
     * before Android 10.
     */
    public ActivityResultLauncher storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            handleResult(result);
        }

        // The permission result is not acted upon here
        public void handleResult(Boolean hasPermission) {
        }

    });

    public static WizardSettingsFragment newInstance() {
        return new WizardSettingsFragment();
    }

    /**
     * Passes a click back to the caller: the activity gets RESULT_OK, with the id under action_id
     * and resultData under result_data_string. The only call passes null for the string.
     */
    private void setActionResult(int id, String resultData) {
        Intent intent = new Intent();
        intent.putExtra("action_id", id);
        intent.putExtra("result_data_string", resultData);

        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions,
                                Bundle savedInstanceState) {
        FragmentActivity context = getActivity();

        actions.add(new GuidedAction.Builder(context).id(-1L).title(R.string.options_managewizards).build());

        actions.add(new GuidedAction.Builder(context)
                .id(3)
                .icon(DrawableLoader.load(context, R.drawable.tv_guidedaction_wizard))
                .title(R.string.settings_wizard_create)
                .description(R.string.settings_wizard_create_description)
                .checked(true)
                .build());

        actions.add(new GuidedAction.Builder(context).id(-2L).build());

        // The start or stop entry is chosen only when the actions are created, so it does not
        // change if the checker starts or stops while the step is shown.
        if (UrlCheckQueue.isRunning()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(2)
                    .icon(DrawableLoader.load(context, R.drawable.tv_guidedaction_urlchecker_stop))
                    .title(R.string.option_urlchecker_stop)
                    .description(R.string.option_urlchecker_stop_description)
                    .build());
        } else {
            actions.add(new GuidedAction.Builder(context)
                    .id(1)
                    .icon(DrawableLoader.load(context, R.drawable.tv_guidedaction_urlchecker_start))
                    .title(R.string.option_urlchecker_start)
                    .description(R.string.option_urlchecker_start_description)
                    .build());
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        int actionId = (int) action.getId();

        switch (actionId) {
            // Every id except 3 ends here, including start (1) and stop (2). The fragment does not
            // touch UrlCheckQueue; it only reports the id and closes. For example, clicking stop
            // sets action_id to 2.
            default:
                setActionResult(actionId, null);
                closeStep();
                break;

            case 3:
                if (DeviceInfo.isAndroid10OrLater()) {
                    // The Notifier does nothing and this case never calls closeStep, so the step
                    // stays open after the export.
                    WizardExporter.exportWizard(getActivity(), BaseApplication.getFilesRoot(),
                            new Notifier() {
                                @Override
                                public void onNotify() {
                                }
                            });

                } else {
                    boolean hasPermission = BaseApplication.hasStoragePermission(getActivity());

                    if (hasPermission) {
                        RowAttachUtils.attachFragment(getParentFragmentManager(),
                                CreateFolderWizard.create(WizardSettingsFragment.this));
                    } else {
                        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
        }
    }
}
