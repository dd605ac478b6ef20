/*
 * Edits the parental control settings held by ParentControl: the enabled flag, the dashboard
 * restriction, biometric verification, the channel filter and the PIN. Every action passes the
 * same gate. When ParentControl.isProtected() is true, the PIN is verified first and the action
 * runs only in onSuccess; otherwise it runs at once. Checkbox changes are always refused by the
 * change listener, so the widgets move only when refreshState redraws them. That redraw uses the
 * ParentControlState delivered to the observer registered in onStart, and also the current value
 * read in onResume.
 */
package app.settings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import parentcontrol.ParentControl;
import parentcontrol.ParentControlState;


import app.util2.StringUtils;
import app.util2.DialogUtils;
import app.util2.BiometricHelper;
import app.util2.AndroidUtils;

import app.callback2.ProgressCallback;
import app.task.PostTask;

import app.dialog.TagEditDialog;

import androidx.lifecycle.Observer;

/**
 * Parental control settings
 */
public class ParentControlFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {

    /**
     * On click listener
     * */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        // Only the filter and PIN items act on a click, and true is returned for every key.
        switch (preference.getKey()) {

            case "filter":

                // With a PIN set, the filter dialog opens only after verifyPin succeeds; a failed
                // check leaves the screen unchanged.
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

            case "pincode":
                // Replacing the PIN also needs the current one first, so a protected PIN cannot be
                // changed without knowing it.
                if (ParentControl.isProtected()) {
                    ParentControl.verifyPin(getActivity(), new ParentControl.PinCallback() {
                        @Override
                        public void onSuccess() {
                            showPinSetupDialog();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else {
                    showPinSetupDialog();
                }
                break;

        }
        return true;
    }

    /**
     * Show the parental control filter dialog
     * */
    public final void showFilterDialog() {
        // The channel list is read in run() and the dialog is built in onFinish(); the channels
        // field carries the value from the first callback to the second.
        PostTask.execute(new PostTask.PostCallback() {

            public String channels;
            @Override
            public void run() {
                // The filter is read, with an empty argument, from app.common.ParentControl, a
                // different class from the imported parentcontrol.ParentControl that saves it.
                this.channels = app.common.ParentControl.getChannel("");
            }

            @Override
            public void onFinish() {
                Context context = getActivity();

                // The stored string is split on commas into the tags shown, so "news,sport" gives
                // two tags. The saved tags come back as one string that is passed unchanged to
                // setCustomKeys.
                TagEditDialog.showTagEditor(context, context.getString(R.string.settings_parentcontrol_filter), context.getString(R.string.settings_parentcontrol_filter_hint), StringUtils.split(this.channels, ","), new TagEditDialog.TagSaveListener() {
                    @Override
                    public void onTagsSaved(String tags) {
                        ParentControl.setCustomKeys(tags);
                    }
                });
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be loaded before uppercaseCategories, which walks the screen it builds.
        addPreferencesFromResource(R.xml.preference_touch_parentcontrol);
        uppercaseCategories();
    }

    /**
     * Set up a new PIN, asking for it twice
     * */
    private void showPinSetupDialog() {

        // The two prompts are chained: the second opens only from the first one's onTextEntered,
        // and pin1 is kept for the comparison.
        ParentControl.showPinPromptMessage(this.getActivity(), R.string.dialog_parentcontrol_description_setup1, new DialogUtils.InputCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onTextEntered(final String pin1) {
                // An empty first entry stops here with an error toast. Since the second entry must
                // equal the first, setPin is never reached with an empty PIN.
                if (!TextUtils.isEmpty(pin1)) {
                    ParentControl.showPinPromptMessage(ParentControlFragment.this.getActivity(), R.string.dialog_parentcontrol_description_setup2, new DialogUtils.InputCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onTextEntered(String pin2) {
                            // The PIN is stored only when both entries match. For example, "1234"
                            // then "1234" saves it, while "1234" then "1243" shows the mismatch
                            // toast and setPin is not called.
                            if (AndroidUtils.objectsEqual(pin1, pin2)) {
                                ParentControl.setPin(pin2);
                            } else {
                                ToastExtended.showError(ParentControlFragment.this.getActivity(), R.string.toast_parentcontrol_pin_notmatch);
                            }
                        }
                    });
                } else {
                    ToastExtended.showError(ParentControlFragment.this.getActivity(), R.string.toast_parentcontrol_pin_empty);

                }
            }

        });
    }

    /**
     * Refresh the screen from the current state
     * */
    private void loadSettings() {
        // Takes the value the observable currently holds, so the screen can be redrawn without
        // waiting for a change notification.
        refreshState(ParentControl.getInstance().getValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // By now super.onCreate has run onCreatePreferences and built the screen, so
        // findPreference can find the items.
        super.onCreate(savedInstanceState);

        //listen for changes
        findPreference("enabled").setOnPreferenceChangeListener(this);
        findPreference("show_channels").setOnPreferenceChangeListener(this);
        findPreference("biometric").setOnPreferenceChangeListener(this);

        // The parameter group starts hidden; refreshState shows it once the state reports parental
        // control as enabled.
        findPreference("group_params").setVisible(false);

    }

    /**
     * Change listener
     * */
    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {

        // Each case flips the currently stored value and ignores newValue, and it does so only
        // after the PIN gate when a PIN is set.
        switch (preference.getKey()) {

            case "enabled":

                if (ParentControl.isProtected()) {
                    ParentControl.verifyPin(this.getActivity(), new ParentControl.PinCallback() {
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

            case "show_channels":

                if (ParentControl.isProtected()) {
                    ParentControl.verifyPin(this.getActivity(), new ParentControl.PinCallback() {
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

            case "biometric":

                if (ParentControl.isProtected()) {
                    ParentControl.verifyPin(this.getActivity(), new ParentControl.PinCallback() {
                        @Override
                        public void onSuccess() {
                            // Biometric toggling passes the PIN gate first and then may require
                            // its own biometric check.
                            toggleBiometric();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                } else {
                    toggleBiometric();
                }

                break;
        }

        // Returning false rejects the widget's own change, so a checkbox keeps its state until
        // refreshState sets it from the new state. After a failed or cancelled PIN check, the
        // checkbox therefore stays as it was.
        return false;
    }

    /**
     * Turn biometric verification off, or on after a successful biometric check
     * */
    public final void toggleBiometric() {
        // Turning the option off needs no check. Turning it on first requires
        // BiometricHelper.authenticate to call onProgress, and onBegin does nothing.
        if (ParentControlState.isSecureVerify()) {
            ParentControlState.setSecureVerify(false);
            // The screen is redrawn directly, because refreshState reads this flag from
            // ParentControlState.isSecureVerify() rather than from the state object it is given.
            loadSettings();
        } else {
            BiometricHelper.authenticate(this.getActivity(), new ProgressCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onProgress(Object obj) {
                    // The flag is set only when onProgress is called, and loadSettings then shows
                    // the checkbox as checked.
                    ParentControlState.setSecureVerify(true);
                    ParentControlFragment.this.loadSettings();
                }
            });
        }
    }


    /**
     * State of module changed
     * */
    public final void refreshState(ParentControlState state) {
        //update subtitle with PIN state
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.status) + ": " + getString(ParentControl.isProtected() ? R.string.on : R.string.off));

        ((CheckBoxPreference) findPreference("enabled")).setChecked(state.enabled);

        // The dependent items are shown only while parental control is enabled. When it is
        // disabled, the items inside the group are hidden and their values are not updated.
        findPreference("group_params").setVisible(state.enabled);

        if (state.enabled) {

            //show whether a PIN is assigned
            findPreference("pincode").setSummary(TextUtils.isEmpty(state.pin) ? R.string.not_assign : R.string.assign);

            ((CheckBoxPreference) findPreference("show_channels")).setChecked(state.dashboardRestricted);

            ((CheckBoxPreference) findPreference("biometric")).setVisible(BiometricHelper.isFingerprintAvailable(getActivity()));
            ((CheckBoxPreference) findPreference("biometric")).setChecked(ParentControlState.isSecureVerify());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setTitle(StringUtils.formatTitle(getResources().getString(R.string.settings_parentcontrol)));
        bar.setSubtitle(StringUtils.formatTitle(getResources().getString(R.string.settings_parentcontrol_description)));

        // Redraws on each resume from the value currently held, which also replaces the action-bar
        // subtitle with the PIN status.
        loadSettings();
    }

    @Override
    public void onStart() {
        super.onStart();

        //get state
        // The observer of an earlier start is removed first, so the view keeps only one.
        ParentControl.getInstance().removeObservers(this.getViewLifecycleOwner());
        // The observer is bound to the view lifecycle, so it stops with the view, and each
        // ParentControlState it receives goes to refreshState.
        ParentControl.getInstance().observe(this.getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                // The value is cast to ParentControlState, so the observable must publish that
                // type.
                onStateChanged((ParentControlState) o);
            }

            public void onStateChanged(ParentControlState state) {
                ParentControlFragment.this.refreshState(state);
            }
        });
    }
}
