/*
 * Shows the parental control settings as a guided step. The list is rebuilt from each
 * ParentControlState delivered to the observer that onStart registers. Clicks change the shared
 * state through ParentControl and never edit the list themselves, so the next delivered state
 * redraws it. A new PIN must be typed twice before it is stored. The channel filter is read
 * through PostTask and then edited in an input dialog.
 */
package app.settings3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.List;

import parentcontrol.ParentControlState;
import parentcontrol.ParentControl;

import app.guidance.BaseOptionsFragment;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import androidx.lifecycle.Observer;

import app.util2.DialogUtils;
import app.util2.AndroidUtils;
import app.util2.StringUtils;

import app.task.PostTask;

import app.display.DrawableLoader;

public class ParentControlFragment extends BaseOptionsFragment {

    /**
     * Static route to showPinSetup, used by the verifyPin callback in the PIN case.
     */
    public static void reopenPinSetup(ParentControlFragment fragment) {
        fragment.showPinSetup();
    }

    /**
     * Replaces the whole list on every call. The checked styles are applied after setActions
     * because findActionById searches the list that was just set.
     */
    public void populateActions(ParentControlState parentControlState) {
        FragmentActivity context = getActivity();
        boolean enabled = parentControlState.enabled;

        List<GuidedAction> actions = new ArrayList();

        actions.add(new GuidedAction.Builder(context)
                .id(1)
                .icon(getCheckDrawable(context, enabled))
                .title(R.string.settings_parentcontrol_enable)
                .description(R.string.settings_parentcontrol_enable_description)
                .build());

        // When disabled, only the toggle is shown, which is one action. When enabled there are
        // five: the toggle, the untitled id -2 entry, PIN, dashboard restriction and filter.
        if (enabled) {
            actions.add(new GuidedAction.Builder(context).id(-2L).build());

            // The description reads not_assign when the stored pin is null or empty, since
            // TextUtils.isEmpty treats both the same, and assign otherwise.
            actions.add(new GuidedAction.Builder(context)
                    .id(2)
                    .icon(DrawableLoader.load(context, R.drawable.tv_guidedaction_pin))
                    .title(R.string.settings_parentcontrol_pass)
                    .description(TextUtils.isEmpty(parentControlState.pin) ? R.string.not_assign : R.string.assign)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(3)
                    .title(R.string.settings_parentcontrol_showchannel)
                    .description(R.string.settings_parentcontrol_showchannel_description)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(4)
                    .icon(DrawableLoader.load(context, R.drawable.tv_guidedaction_filter))
                    .title(R.string.settings_parentcontrol_filter)
                    .description(R.string.settings_parentcontrol_filter_description)
                    .build());
        }

        setActions(actions);

        applyCheckedStyle(context, findActionById(1), enabled);
        if (enabled) {
            // Action 3 exists only while enabled, so its style is applied only then; otherwise
            // findActionById would find no action.
            applyCheckedStyle(context, findActionById(3), parentControlState.dashboardRestricted);
        }
    }

    /**
     * Two chained prompts. An empty first entry shows an error and stops before the second prompt.
     * Cancelling at either step stores nothing, and nothing is stored until both entries match.
     */
    public final void showPinSetup() {
        ParentControl.showPinPromptMessage(getActivity(), R.string.dialog_parentcontrol_description_setup1, new DialogUtils.InputCallback() {
            @Override
            public void onTextEntered(String text1) {
                if (TextUtils.isEmpty(text1)) {
                    ToastExtended.showError(getActivity(), R.string.toast_parentcontrol_pin_empty);

                    return;
                }

                ParentControl.showPinPromptMessage(getActivity(), R.string.dialog_parentcontrol_description_setup2, new DialogUtils.InputCallback() {
                    @Override
                    public void onTextEntered(String text2) {
                        // The second entry is not checked for emptiness on its own: it must equal
                        // the first, which is already known to be non-empty. For example, 1234
                        // then 1243 shows the mismatch toast and leaves the stored PIN as it was.
                        if (AndroidUtils.objectsEqual(text1, text2)) {
                            ParentControl.setPin(text2);

                        } else {
                            ToastExtended.showError(getActivity(), R.string.toast_parentcontrol_pin_notmatch);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // While ParentControl.isProtected() holds, each change must pass verifyPin first, and a
        // failed check changes nothing. The toggles read the current value inside onSuccess, so
        // they flip whatever is stored when verification finishes.
        switch ((int) action.getId()) {
            case 1:
                if (ParentControl.isProtected()) {
                    ParentControl.verifyPin(getActivity(), new ParentControl.PinCallback() {
                        @Override
                        public void onSuccess() {
                            ParentControl.setEnabled(!ParentControl.isEnabled());
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                } else {
                    ParentControl.setEnabled(!ParentControl.isEnabled());
                }

                break;

            case 2: {
                // When protected, the current PIN must be entered before the setup prompts open,
                // which reopenPinSetup does inside onSuccess. Otherwise the prompts open at once.
                if (ParentControl.isProtected()) {
                    ParentControl.verifyPin(getActivity(), new ParentControl.PinCallback() {
                        @Override
                        public void onSuccess() {
                            reopenPinSetup(ParentControlFragment.this);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                } else {
                    showPinSetup();
                }
                break;
            }

            case 3:
                if (ParentControl.isProtected()) {
                    ParentControl.verifyPin(getActivity(), new ParentControl.PinCallback() {
                        @Override
                        public void onSuccess() {
                            ParentControl.setDashboardRestricted(!ParentControl.isDashboardRestricted());
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                } else {
                    ParentControl.setDashboardRestricted(!ParentControl.isDashboardRestricted());
                }

                break;

            case 4:
                // The filter dialog is also gated, so even viewing the current filter needs the
                // PIN while protected.
                if (ParentControl.isProtected()) {
                    ParentControl.verifyPin(getActivity(), new ParentControl.PinCallback() {
                        @Override
                        public void onSuccess() {
                            showFilterDialog();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                } else {
                    showFilterDialog();
                }

                break;
        }
    }

    /**
     * Edits the custom channel filter (the comma list of custom keys) in the TV input dialog (the
     * touch tag editor needs an AppCompat/Material theme); saving replaces the custom keys as a
     * whole.
     */
    public final void showFilterDialog() {
        // The run callback stores the filter text in the callback's own field, so onFinish can
        // prefill the dialog with it.
        PostTask.execute(new PostTask.PostCallback() {

            public String channels;
            @Override
            public void run() {
                // The filter is read through app.common.ParentControl, a different class from the
                // imported parentcontrol.ParentControl, which is where the edited value is saved.
                this.channels = app.common.ParentControl.getChannel("");
            }

            @Override
            public void onFinish() {
                // The dialog's Context comes from getActivity() when onFinish runs, not when the
                // task was started.
                Context context = getActivity();
                DialogUtils.showInputDialog(context, context.getString(R.string.settings_parentcontrol_filter),
                        context.getString(R.string.settings_parentcontrol_filter_description), context.getString(R.string.settings_parentcontrol_filter_hint),
                        context.getString(R.string.ok), context.getString(R.string.cancel), this.channels, null, new DialogUtils.InputCallback() {
                    @Override
                    public void onTextEntered(String text) {
                        // The typed text goes through StringUtils.normalizeList with a comma
                        // separator before replacing the custom keys. Cancelling leaves the keys
                        // unchanged.
                        ParentControl.setCustomKeys(StringUtils.normalizeList(text, ","));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Context context = getActivity();

        // Leanback Guidance takes title, description, breadcrumb and icon in that order, so the
        // generic settings string becomes the breadcrumb.
        return new GuidanceStylist.Guidance(getString(R.string.settings_parentcontrol),
                getString(R.string.settings_parentcontrol_description), getString(R.string.settings),
                DrawableLoader.load(context, R.drawable.tv_guidestep_patentcontrol));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The action list is rebuilt only here. The click handlers change ParentControl state and
        // rely on this observer to call populateActions with the new state.
        // The observer of an earlier start is removed first, so the view keeps only one.
        ParentControl.getInstance().removeObservers(getViewLifecycleOwner());
        // The observer is tied to the view lifecycle owner, so its callbacks are bound to the
        // fragment's view rather than the fragment itself.
        ParentControl.getInstance().observe(getViewLifecycleOwner(), new Observer<ParentControlState>() {
            @Override
            public void onChanged(ParentControlState parentControlState) {
                populateActions(parentControlState);

            }
        });
    }
}
