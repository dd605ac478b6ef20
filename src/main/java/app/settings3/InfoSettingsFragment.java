/*
 * Builds a leanback guided-step screen that lists app info, web and chat links, and a logcat tool,
 * then acts on the chosen row. onCreateActions gives each row an id, and onGuidedActionClicked
 * switches on that id. The link rows keep their URL in the row description, which the click
 * handler reads back and opens. The logcat row saves at once when storage permission is held.
 * Otherwise it asks through permissionLauncher, whose callback saves on a grant and closes the
 * screen. Most paths end by popping the parent back stack, which closes this step.
 */
package app.settings3;

import app.display.DrawableLoader;

import androidx.activity.result.contract.ActivityResultContracts;

import android.Manifest;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.List;

import app.guidance.BaseOptionsFragment;

import app.util2.AndroidUtils;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;

public class InfoSettingsFragment extends BaseOptionsFragment {
    /**
     * Registered at construction, as AndroidX requires. On a grant the logcat is saved. Either
     * way the screen is then closed.
     */
    public ActivityResultLauncher permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission()
            , new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object data) {
                    // The raw callback receives the result as Object; the RequestPermission
                    // contract delivers a Boolean, which is why this cast holds.
                    handleGranted((Boolean) data);
                }

                public void handleGranted(Boolean granted) {
                    if (granted) {
                        DeviceInfo.saveLogcat(getActivity(), true);
                    }
                    getParentFragmentManager().popBackStack();
                }
            });

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Section header rows all use id -1, which has no case in onGuidedActionClicked, so
        // clicking one only closes the screen.
        actions.add(new GuidedAction.Builder(activity).id((long) -1).title(getString(R.string.settings_info).toUpperCase()).build());
        // The description shows the system summary, and clicking this row (id 1) returns without
        // doing anything.
        actions.add(new GuidedAction.Builder(activity)
                .id((long) 1).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_info)).title(R.string.settings_infoandtools_versionapp).description(DeviceInfo.getSystemDescription(activity)).build());
        actions.add(new GuidedAction.Builder(activity)
                .id((long) 2).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_info)).title(R.string.termsofuse).build());
        // Rows 3 to 5 put their URL string in the description, and the click handler opens
        // whatever text the description holds, so changing the description changes the link
        // target.
        actions.add(new GuidedAction.Builder(activity)
                .id((long) 3).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_url)).title(R.string.settings_infoandtools_homepage).description(R.string.site_url).build());
        actions.add(new GuidedAction.Builder(activity)
                .id((long) 4).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_telegram)).title(R.string.settings_infoandtools_telegram_channel).description(R.string.telegram_channel_url).build());
        actions.add(new GuidedAction.Builder(activity)
                .id((long) 5).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_telegram)).title(R.string.settings_infoandtools_telegram_chat).description(R.string.telegram_chat_url).build());
        actions.add(new GuidedAction.Builder(activity).id((long) -1).title(getString(R.string.settings_tools).toUpperCase()).build());
        // Row 6 is the only tool row; its click may go through the permission request before
        // saving.
        actions.add(new GuidedAction.Builder(activity)
                .id((long) 6).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_logcat)).title(R.string.create_logcat).build());

    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        FragmentActivity activity = getActivity();
        // Cases 1 and 2, and case 6 when it requests the permission, return and skip the fragment
        // manager call at the end. Cases 3 to 6 otherwise, and ids with no case such as the -1
        // headers, reach it.
        switch ((int) action.getId()) {
            case 1: {
                return;
            }
            case 2: {
                DialogUtils.showTermsOfUseDialog(activity);
                return;
            }
            case 3:
            case 4:
            case 5: {
                // For example, row 3 carries R.string.site_url as its description, so that string
                // is the URL handed to openUrl.
                AndroidUtils.openUrl(activity, action.getDescription().toString());
                break;
            }
            case 6: {
                // With the permission already held, the logcat is saved here and the break lets
                // the screen close below.
                if (BaseApplication.hasStoragePermission(getActivity()))
                    DeviceInfo.saveLogcat(activity, true);
                else {
                    // The screen stays open while the system permission dialog is up; the launcher
                    // callback saves the logcat if permitted and then closes the screen.
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return;
                }
                break;
            }
        }
        getParentFragmentManager().popBackStack();
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The arguments are title, description, breadcrumb and icon, shown in the guidance pane
        // beside the action list.
        return new GuidanceStylist.Guidance(getString(R.string.settings_infoandtools)
                , getString(R.string.settings_infoandtools_description)
                , getString(R.string.settings)
                , DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidestep_info));
    }
}
