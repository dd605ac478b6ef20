package parentcontrol;

import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.HashSet;

import app.common.AppSettings;

import app.task.SimpleTask;

import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.util2.StringUtils;

/**
 * Parental control data: every known key (static resource keys plus custom ones), the custom
 * subset, the stored PIN and the flags. A background task fills the fields, so right after
 * construction they may still be empty or false; it then posts the state to its holder.
 */
public class ParentControlState {

    public HashSet allKeys = new HashSet();

    public HashSet customKeys = new HashSet();
    public String pin;
    public boolean dashboardRestricted;
    public boolean enabled;
    public boolean active;
    public ParentControlState() {
        ParentControlState.this.loadSettings(true);
    }

    public static boolean isSecureVerify() {
        return AppSettings.isBiometricParental();
    }

    public static void setSecureVerify(boolean value) {
        AppSettings.setBiometricParental(value);
    }

    /**
     * Keys that are not known at all count as blocked.
     */
    public boolean isBlocked(String key) {
        // A key counts as blocked only if its resolved form is also in customKeys. A key known
        // only from the static resource list is not blocked.
        String matchedKey = findKey(key);
        if (!TextUtils.isEmpty(matchedKey)) {
            return !TextUtils.isEmpty(matchKey(customKeys, matchedKey));
        }
        return true;
    }

    /**
     * Lowercases and trims. Null or empty input gives null, which every lookup treats as not
     * found.
     */
    public final String normalize(String key) {
        if (!TextUtils.isEmpty(key)) return
                key.toLowerCase().trim();

        return null;
    }

    public String findKey(String key) {
        return matchKey(allKeys, key);
    }

    /**
     * Looks the normalized key up in the set, also trying its alternate form
     * and the key without common suffixes.
     */
    public String matchKey(HashSet keys, String key) {
        key = normalize(key);
        if (keys != null && !TextUtils.isEmpty(key)) {
            if (keys.contains(key)) {
                return key;
            }

            String alternative = StringUtils.alternateForm(key);
            if (keys.contains(alternative)) {
                return alternative;
            }

            if (key.contains(" 18+")) {
                return key.replace(" 18+", "");
            } else {
                // Each suffix is removed everywhere in the key and the result is looked up, in
                // this order. For example, "sport tv hd" tries "sport tv", then "sport hd", then
                // "sport".
                String[] removals = new String[]{
                        " hd",
                        " tv",
                        " tv hd"
                };

                for (int i = 0; i < 3; ++i) {
                    String remove = removals[i];
                    if (key.contains(remove)) {
                        String stripped = key.replace(remove, "");
                        if (keys.contains(stripped)) {
                            return stripped;
                        }
                    }
                }
            }
        }

        return null;
    }

    public boolean isCustomKey(String key) {
        return customKeys.contains(findKey(key));
    }

    public HashSet getCustomKeys() {
        return customKeys;
    }

    /**
     * Loads the parental control settings from preferences.
     */
    public final void loadSettings(boolean load) {

        // This runs as a task, so enabled, pin and the key sets are unset until it finishes. With
        // load true the key sets are rebuilt as well.
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                enabled = app.common.ParentControl.isEnabled(false);
                pin = app.common.ParentControl.getPass("");
                dashboardRestricted = app.common.ParentControl.isShowChannels(false);
                active = true;
                if (load) {
                    reload();
                }
                // Observers see the loaded values (only while this is still the current state).
                ParentControl holder = ParentControl.instance;
                if (holder != null && holder.getValue() == ParentControlState.this) {
                    holder.postValue(ParentControlState.this);
                }
            }

        });

    }

    public boolean isKnownKey(String key) {
        return findKey(key) != null;
    }

    /**
     * Removes the resolved form, which may differ from the argument, as when "news hd" removes
     * "news". A static key removed here comes back on the next reload.
     */
    public void removeKey(String key) {
        key = findKey(key);
        if (!TextUtils.isEmpty(key)) {
            customKeys.remove(key);
            allKeys.remove(key);
        }
    }

    public void addKey(String key) {
        key = normalize(key);
        if (!TextUtils.isEmpty(key)) {
            customKeys.add(key);
            allKeys.add(key);
        }
    }

    public void reload() {
        // The existing set is cleared in place, so holders of the reference see the new contents.
        // customKeys, by contrast, is replaced with a new set.
        if (allKeys == null) {
            allKeys = new HashSet();
        } else {
            allKeys.clear();
        }

        String[] staticKeys = BaseApplication.getAppContext().getResources().getStringArray(R.array.parentalcontrol_static_keys);
        for (String key : staticKeys) allKeys.add(key);
        // Custom keys are stored as one comma-joined preference value. addKeys and removeKeys
        // write it back in the same format.
        // Each stored key is normalized (lower case, trimmed) by addKey, as lookups expect.
        customKeys = new HashSet();
        for (Object key : StringUtils.splitToSet(app.common.ParentControl.getChannel(""), ",")) addKey((String) key);
        allKeys.addAll(customKeys);
        RefreshRegistry.post(RefreshTarget.refreshDrawerParentControl);
        RefreshRegistry.post(RefreshTarget.refreshDashboardParentControl);
    }

}
