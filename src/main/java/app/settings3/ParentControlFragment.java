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

import app.guidedstep.GuidanceInfo;
import app.guidedstep.GuidedAction;

import app.livedata.DataObserver;

import app.util2.DialogUtils;
import app.util2.AndroidUtils;

import app.drawables.DrawableLoader;

public class ParentControlFragment extends BaseOptionsFragment {

    /**
     * Static entry point used from the PIN verification callback to open the two-step setup on the
     * given fragment.
     */
    public static void reopenPinSetup(ParentControlFragment fragment) {
        fragment.showPinSetup();
    }

    /**
     * Rebuilds the whole list from the given state. Only the enable switch shows while disabled.
     * The PIN, dashboard and filter rows appear once enabled, and the PIN row's description tells
     * whether a PIN is set.
     */
    public void populateActions(ParentControlState parentControlState) {
        FragmentActivity context = getActivity();
        boolean enabled = parentControlState.enabled;

        List<GuidedAction> actions = new ArrayList();

        actions.add(new GuidedAction.GuidedActionBuilder(context)
                .id(1)
                .icon(getCheckDrawable(context, enabled))
                .title(R.string.settings_parentcontrol_enable)
                .description(R.string.settings_parentcontrol_enable_description)
                .build());

        if (enabled) {
            actions.add(new GuidedAction.GuidedActionBuilder(context).id(-2L).build());

            actions.add(new GuidedAction.GuidedActionBuilder(context)
                    .id(2)
                    .icon(DrawableLoader.load(context, R.drawable.tv_guidedaction_pin))
                    .title(R.string.settings_parentcontrol_pass)
                    .description(TextUtils.isEmpty(parentControlState.pin) ? R.string.not_assign : R.string.assign)
                    .build());

            actions.add(new GuidedAction.GuidedActionBuilder(context)
                    .id(3)
                    .title(R.string.settings_parentcontrol_showchannel)
                    .description(R.string.settings_parentcontrol_showchannel_description)
                    .build());

            actions.add(new GuidedAction.GuidedActionBuilder(context)
                    .id(4)
                    .icon(DrawableLoader.load(context, R.drawable.tv_guidedaction_filter))
                    .title(R.string.settings_parentcontrol_filter)
                    .description(R.string.settings_parentcontrol_filter_description)
                    .build());
        }

        // Check styles are applied after setActions so findAction can find the new actions. Id 3
        // exists only when enabled, hence the guard.
        setActions(actions);

        applyCheckedStyle(context, findAction(1), enabled);
        if (enabled) {
            applyCheckedStyle(context, findAction(3), parentControlState.dashboardRestricted);
        }
    }

    /**
     * Asks for the PIN twice. An empty first entry is rejected. The PIN is saved only when the
     * second entry equals the first. A mismatch, or cancel at either step, keeps the old PIN and
     * does not reopen the prompt.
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
        // they flip whatever is stored when verification finishes. Id 4 has no case, so clicking
        // it does nothing here.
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
        }
    }

    @Override
    public GuidanceInfo.GuidanceBuilder onCreateGuidance(Bundle savedInstanceState) {
        Context context = getActivity();

        return new GuidanceInfo.GuidanceBuilder(getString(R.string.settings_parentcontrol),
                getString(R.string.settings_parentcontrol_description), getString(R.string.settings),
                DrawableLoader.load(context, R.drawable.tv_guidestep_patentcontrol));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The action list is rebuilt only here. The click handlers change ParentControl state and
        // rely on this observer to call populateActions with the new state.
        ParentControl.getInstance().observe(getViewLifecycleOwner(), new DataObserver<ParentControlState>() {
            @Override
            public void onChanged(ParentControlState parentControlState) {
                populateActions(parentControlState);

            }
        });
    }
}
