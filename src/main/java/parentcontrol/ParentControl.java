/*
 * Keeps the parental-control state as one observable value and offers static helpers that read it,
 * change it and ask the user for the PIN. Reads go through getInstance().getValue(). Writes change
 * the fields of that shared state object and then hand the same object back through save or
 * persist, so observers are notified. Most setters write the preference in PostTask's run, update
 * the in-memory state in onFinish, and then post refresh targets for the drawer and dashboard.
 * Verification goes from verifyPin to biometrics or showPinPrompt, then to showPinDialog and
 * either createPinDialog or DialogUtils; a correct PIN clears the active flag.
 */
package parentcontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;

import app.common.AppSettings;

import app.task.PostTask;
import app.task.SimpleTask;

import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.callback2.Notifier;
import app.callback2.ProgressCallback;
import app.callback2.SimpleCallback;

import app.util2.AndroidUtils;
import app.util2.BiometricHelper;
import app.util2.DialogUtils;
import app.util2.StringUtils;

import androidx.lifecycle.MutableLiveData;

/**
 * The value is changed in place, so setting or posting the same instance again is what tells
 * observers that something changed.
 */
public class ParentControl extends MutableLiveData<ParentControlState> {

    /**
     * Created lazily by getInstance and replaced by reset. ParentControlState's loader reads this
     * field and posts its loaded values only while the holder's value is still that same state
     * object.
     */
    public static ParentControl instance;

    public ParentControl(ParentControlState state) {
        super(state);
    }

    public static ParentControl getInstance() {
        if (instance == null) {
            // The state is the value from the start, on any thread (setValue/postValue would leave
            // it null for a while off the main thread, which reads as "unlocked").
            instance = new ParentControl(new ParentControlState());
        }
        return instance;
    }

    /**
     * The new holder's state starts its own settings load. A load still running for the old state
     * will not post into the new holder, because the holder's value is a different object.
     */
    public static void reset() {
        instance = null;
        ParentControl.getInstance();
    }

    /**
     * Returns false when there is no state. It also returns false until the load sets the flag
     * from preferences.
     */
    public static boolean isEnabled() {
        ParentControlState state = ParentControl.getInstance().getValue();
        if (state != null) {
            return state.enabled;
        }
        return false;
    }

    /**
     * The notifier runs at once unless the call is both required and locked. When the PIN is asked
     * for, the notifier runs only after a successful check. A wrong PIN or a cancel drops it
     * without any further call.
     */
    public static void verifyIfNeeded(FragmentActivity activity, boolean required, final Notifier notifier) {
        if (ParentControl.isLocked() && required) {
            ParentControl.verifyPin(activity, new PinCallback() {
                @Override
                public void onSuccess() {
                    notifier.onNotify();
                }

                @Override
                public void onFailure() {

                }
            });

        } else {
            notifier.onNotify();
        }
    }

    /**
     * A freshly built state has a null pin until its load finishes, so in that window the PIN
     * reads as unset.
     */
    public static boolean isPinUnset() {
        ParentControlState state = ParentControl.getInstance().getValue();
        if (state != null) {
            return (TextUtils.isEmpty(state.pin));
        }

        return false;
    }

    /**
     * Needs enabled, a stored PIN and active all at once. For example, after a correct PIN sets
     * active to false, this returns false even though enabled is still true.
     */
    public static boolean isProtected() {
        ParentControlState state = ParentControl.getInstance().getValue();
        return state != null && ParentControl.isEnabled() && !ParentControl.isPinUnset() && state.active;
    }

    /**
     * isProtected already checks isEnabled, so this gives the same result as isProtected.
     */
    public static boolean isLocked() {
        return ParentControl.isEnabled() && ParentControl.isProtected();
    }

    /**
     * If protection is in force, the PIN is asked for; success clears active and calls onSuccess.
     * Otherwise protection is switched on, a warning toast is shown, and the callback receives
     * onFailure.
     */
    public static void enableProtection(FragmentActivity activity, PinCallback callback) {
        if (ParentControl.isProtected()) {
            ParentControl.verifyPin(activity, callback);
        } else {
            ParentControl.setActive(true);
            ToastExtended.showWarning(activity, R.string.toast_parentcontrol_enabled);
            callback.onFailure();
        }
    }

    /**
     * The change is persisted at once on the calling thread, with no preference write. Each
     * settings load sets active back to true.
     */
    public static void setActive(boolean active) {
        ParentControlState state = ParentControl.getInstance().getValue();
        if (state != null) {
            state.active = active;
            ParentControl.persist(state);
            RefreshRegistry.post(RefreshTarget.refreshDashboardParentControl);
            RefreshRegistry.post(RefreshTarget.refreshDrawerParentControl);
        }
    }

    /**
     * The preference is written in run and memory is updated in onFinish. active is forced to
     * true, so enabling takes effect straight away. The refreshes are posted even when there is no
     * state.
     */
    public static void setEnabled(boolean enabled) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                app.common.ParentControl.setEnable(enabled);
            }

            @Override
            public void onFinish() {
                ParentControlState state = ParentControl.getInstance().getValue();
                if (state != null) {
                    state.enabled = enabled;
                    state.active = true;
                    ParentControl.save(state);
                }
                RefreshRegistry.post(RefreshTarget.refreshDrawerParentControl);
                RefreshRegistry.post(RefreshTarget.refreshDashboardParentControl);
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
            }
        });
    }

    public static boolean isDashboardRestricted() {
        ParentControlState state = ParentControl.getInstance().getValue();
        if (state != null) {
            return state.dashboardRestricted;
        }
        return false;
    }

    /**
     * The flag is stored through setShowChannels. The dashboard is refreshed only when a state
     * exists.
     */
    public static void setDashboardRestricted(boolean dashboardRestricted) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                app.common.ParentControl.setShowChannels(dashboardRestricted);
            }

            @Override
            public void onFinish() {
                ParentControlState state = ParentControl.getInstance().getValue();
                if (state != null) {
                    state.dashboardRestricted = dashboardRestricted;
                    ParentControl.save(state);
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                }
            }
        });
    }

    /**
     * Shows an error when protection is not enabled or no PIN is stored. Otherwise it goes through
     * enableProtection: if the state is active, the PIN prompt runs and success shows the disabled
     * toast; if it is not active, protection is switched back on instead.
     */
    public static void disable(FragmentActivity activity) {
        if (ParentControl.isEnabled()) {
            if (ParentControl.isPinUnset()) {
                ToastExtended.showError(activity, R.string.toast_parentcontrol_pin_notdefine);
                return;
            }

            ParentControl.enableProtection(activity, new PinCallback() {
                @Override
                public void onSuccess() {
                    ToastExtended.showWarning(activity, R.string.toast_parentcontrol_disabled);
                }

                @Override
                public void onFailure() {

                }
            });

        } else {
            ToastExtended.showError(activity, R.string.toast_parentcontrol_notuse);
        }
    }

    /**
     * The value is encoded once on the calling thread, so the preference and the in-memory pin
     * hold the same encoded string. checkPin decodes that string to compare.
     */
    public static void setPin(String value) {
        final String encodePass = BaseApplication.encodeString(value);
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                app.common.ParentControl.setPass(encodePass);
            }

            @Override
            public void onFinish() {
                ParentControlState state = ParentControl.getInstance().getValue();
                if (state != null) {
                    state.pin = encodePass;
                    ParentControl.save(state);
                }
            }
        });
    }

    /**
     * Empty or null input always fails, even when the stored PIN is empty. Otherwise the plain
     * input is compared with the decoded stored PIN.
     */
    public static boolean checkPin(String value) {
        ParentControlState state = ParentControl.getInstance().getValue();
        return (state != null && !TextUtils.isEmpty(value) && value.equals(BaseApplication.decodeString(state.pin)));
    }

    /**
     * With a state present, keys unknown to the state count as blocked. With no state at all, this
     * returns false.
     */
    public static boolean isBlocked(String value) {
        ParentControlState state = ParentControl.getInstance().getValue();
        if (state != null) {
            return state.isBlocked(value);
        }

        return false;
    }

    public static boolean isKnownKey(String value) {
        ParentControlState state = ParentControl.getInstance().getValue();
        if (state != null) {
            return state.isKnownKey(value);
        }

        return false;
    }

    /**
     * Saving and the preference write both happen in run; the callback must not be null. Example:
     * custom keys {a, b}, removing "A " normalizes to "a", which leaves {b}, and the preference
     * becomes "b".
     */
    public static void removeKeys(final SimpleCallback callback, final String... keys) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                ParentControlState state = ParentControl.getInstance().getValue();
                if (state != null) {
                    for (String key : keys) {
                        state.removeKey(key);
                    }

                    ParentControl.save(state);
                    app.common.ParentControl.setChannel(
                            StringUtils.joinToString(state.getCustomKeys(), ",")
                    );
                }
            }

            @Override
            public void onFinish() {
                callback.onEvent();
            }

        });
    }

    /**
     * Keys that already match a custom key are skipped, so repeated arguments are not added twice.
     * The preference gets the remaining custom set joined with commas, and callback may be null.
     */
    public static void addKeys(final SimpleCallback callback, final String... keys) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                ParentControlState state = ParentControl.getInstance().getValue();
                if (state != null) {
                    for (String key : keys) {
                        if (!state.isCustomKey(key)) {
                            state.addKey(key);
                        }
                    }
                    ParentControl.save(state);
                    app.common.ParentControl.setChannel(
                            StringUtils.joinToString(state.getCustomKeys(), ",")
                    );
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onEvent();
                }
            }
        });
    }

    /**
     * The raw comma-joined string is written before reload runs, because reload reads it back from
     * the preference. reload then normalizes each entry and rebuilds allKeys from the static keys
     * plus the custom ones. There is no completion callback.
     */
    public static void setCustomKeys(final String customKeys) {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                ParentControlState state = ParentControl.getInstance().getValue();
                if (state != null) {
                    app.common.ParentControl.setChannel(customKeys);
                    state.reload();
                    ParentControl.save(state);
                }
            }
        });
    }

    /**
     * Asks for the PIN, or for biometrics when enabled, and deactivates the protection on success.
     */
    public static void verifyPin(final FragmentActivity activity, final PinCallback callback) {
        // Both the biometric and the PIN paths share this callback. Cancelling calls neither
        // onSuccess nor onFailure on the caller's callback.
        DialogUtils.InputCallback inputCallback = new DialogUtils.InputCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onTextEntered(String text) {
                if (ParentControl.checkPin(text)) {
                    ParentControl.setActive(false);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    ToastExtended.showError(
                            activity,
                            R.string.toast_parentcontrol_pin_incorrect
                    );
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            }
        };

        // On the biometric path, onProgress counts as a success and clears active. When the helper
        // calls onBegin, the same PIN prompt is shown with inputCallback.
        if (ParentControlState.isSecureVerify()) {
            BiometricHelper.authenticate(activity, new ProgressCallback() {

                @Override
                public void onProgress(Object o) {
                    ParentControl.setActive(false);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onBegin() {
                    ParentControl.showPinPrompt(
                            activity,
                            inputCallback
                    );
                }
            });

        } else {
            ParentControl.showPinPrompt(
                    activity,
                    inputCallback
            );
        }
    }


    public static void showPinPrompt(Context context, DialogUtils.InputCallback callback) {
        ParentControl.showPinDialog(
                context,
                R.string.dialog_parentcontrol_title,
                R.string.dialog_parentcontrol_description,
                callback
        );
    }

    public static void showPinPromptMessage(Context context, int messageId, DialogUtils.InputCallback callback) {
        ParentControl.showPinDialog(
                context,
                R.string.dialog_parentcontrol_title,
                messageId,
                callback
        );
    }

    /**
     * Uses its own password dialog when AppSettings.isNotModeApp is true. Otherwise it uses the
     * shared DialogUtils input dialog, with a hint and empty starting text.
     */
    public static void showPinDialog(Context context, int titleId, int messageId, DialogUtils.InputCallback callback) {
        if (AppSettings.isNotModeApp()) {
            ParentControl.createPinDialog(
                    context,
                    titleId, messageId,
                    callback
            );
        } else {
            DialogUtils.showInputDialogByIdsDefault(
                    context,
                    titleId, messageId, R.string.dialog_parentcontrol_hint,
                    R.string.ok,
                    R.string.cancel,
                    "",
                    callback
            );
        }
    }

    /**
     * Both the OK button and the keyboard Go action pass the typed text to callback.onTextEntered
     * and then close the dialog. The Go listener is attached after show so that it can capture the
     * shown dialog.
     */
    public static void createPinDialog(Context context, int titleId, int messageId, DialogUtils.InputCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.dialog_password, null);
        final TextInputEditText passwordInput = dialogLayout.findViewById(R.id.password);
        builder.setView(dialogLayout);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                callback.onTextEntered(
                        passwordInput.getText().toString()
                );
                // The callback runs before the dialog closes, so any toast it shows still has the
                // context.
                dialog.cancel();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                callback.onCancel();
                dialog.cancel();
            }
        });
        builder.create();
        AlertDialog dialog = builder.show();
        passwordInput.setSingleLine();
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action submits. Returning false for every other action leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String text = new String((passwordInput).getText().toString());
                    callback.onTextEntered(text);
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Kept as a separate name so callers can use either save or persist.
     */
    public static void save(ParentControlState state) {
        ParentControl.persist(state);
    }

    /**
     * LiveData allows setValue only on the main thread, so other threads post instead, and
     * observers see that value later. Because the state is changed in place, getValue already
     * shows the change before the post arrives.
     */
    public static void persist(ParentControlState state) {
        if (AndroidUtils.isMainThread()) {
            ParentControl.getInstance().setValue(state);
        } else {
            ParentControl.getInstance().postValue(state);
        }
    }

    /**
     * In verifyPin, onFailure is called only for a wrong PIN; a cancelled prompt calls neither
     * method.
     */
    public interface PinCallback {
        void onSuccess();

        void onFailure();
    }
}
