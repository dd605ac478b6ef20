/*
 * Drives the cloud sync settings screen and a nested tools screen for the remote copy. In the
 * outer fragment, every event ends in updateSyncPreferences, which rebuilds the visibility and
 * summaries of the entries. Those events are a sign-in result, the enable checkbox, a mode choice,
 * logout, a SyncManager state change, and the Dropbox connect callbacks on each resume.
 * SyncToolsFragment creates a sync provider in onCreate and uses it through PostTask to read
 * remote size and time or to delete the remote data. Its delete entry appears only after remote
 * info has loaded.
 */
package app.settings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.sync.model.RemoteInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences;
import com.calrinor.iptv.universalsync.USWork;
import com.calrinor.iptv.utils.ToastExtended;

import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.common.AppSettings;

import app.backup.CloudSync;
import app.callback2.Notifier;
import app.callback2.RetryCallback;
import app.callback2.VarargsCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import app.sync2.SyncManager;
import app.sync2.SyncSettings;
import app.task.PostTask;
import app.util2.DialogUtils;
import app.util2.StringUtils;
import app.util2.TimeUtils;

import androidx.lifecycle.Observer;

public class SyncSettingsFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created. The Boolean result is true when cloud sign-in succeeded.
     */
    public ActivityResultLauncher accountLauncher = registerForActivityResult(new CloudSync.CloudSignInHandler(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            onSignInResult(result);
        }

        public void onSignInResult(Boolean result) {
            // Google Drive is selected only on success, but the refresh below always runs, so a
            // cancelled sign-in still redraws the screen.
            if (result) {
                CloudSync.selectGoogleDriveIfSignedIn(getActivity());
            }
            refreshSyncPreferences(SyncSettingsFragment.this);
        }
    });

    /**
     * Static entry point that the anonymous callbacks in this file use to rebuild the screen.
     */
    public static void refreshSyncPreferences(SyncSettingsFragment fragment) {
        fragment.updateSyncPreferences();
    }

    /**
     * The run summary is set immediately. Everything else waits for the account label callback,
     * because it depends on the signed-in account name.
     */
    private void updateSyncPreferences() {
        final Context context = getActivity();

        final Preference run = findPreference("sync_run");

        run.setSummary(SyncManager.getStatusText(getActivity()));

        CloudSync.updateAccountLabel(getActivity(), new VarargsCallback() {
            @Override public void onResults(Object... results) {
                final String accountName = (String)results[0];
                // Signed in means a non-empty account name. Sync counts as enabled only when
                // signed in and the stored flag is set. For example, a name of "" hides logout,
                // the checkbox, mode, run and tools, shows sync_info, and shows not_define as the
                // account.
                final boolean signIn = results.length > 0 && !TextUtils.isEmpty(accountName);
                final boolean syncEnabled = signIn && AppSettings.isSyncEnable();

                final Preference account = findPreference("account");
                final Preference logout = findPreference("logout");
                final Preference info = findPreference("sync_info");
                final CheckBoxPreference enabled = (CheckBoxPreference) findPreference("sync_enabled");
                final Preference mode = findPreference("sync_mode");
                final Preference tools = findPreference("sync_tools");

                logout.setVisible(signIn);
                info.setVisible(!signIn);
                enabled.setVisible(signIn);
                // Unchecking follows automatically on sign-out, even if the stored flag is still
                // true.
                enabled.setChecked(signIn && syncEnabled);
                mode.setVisible(signIn && syncEnabled);
                run.setVisible(signIn && syncEnabled);
                tools.setVisible(signIn && syncEnabled);

                if (signIn) {
                    account.setSummary(accountName);
                } else {
                    account.setSummary(context.getString(R.string.not_define));
                }

                // The mode title is filled only while the mode entry is visible.
                if (syncEnabled) {
                    mode.setSummary(AppSettings.getSyncMode(context).getTitle(context));
                }
            }
        });
    }

    /**
     * Only sync_enabled gets this listener, in onCreate. Returning true lets the preference keep
     * the new value. The dashboard refresh is posted before the local screen is rebuilt.
     */
    @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        switch (key) {
            case "sync_enabled":
                AppSettings.setSyncEnable((Boolean)newValue);
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
                updateSyncPreferences();
                break;
        }
        return true;
    }

    /**
     * Returns true for every key, so each click counts as handled here, including keys not listed.
     */
    @Override public boolean onPreferenceTreeClick(Preference preference) {
        final FragmentActivity activity = getActivity();
        final String key = preference.getKey();
        switch (key) {
            case "sync_run":
                USWork.scheduleNow();
                break;
            case "sync_mode":
                // Any selection triggers a refresh, so the mode summary picks up the new choice.
                SyncSettings.showModeDialog(activity, new DialogUtils.ItemSelectCallback() {
                    @Override public void onItemSelected(int position, String value) {
                        refreshSyncPreferences(SyncSettingsFragment.this);
                    }
                });
                break;
            case "account":
                // The launcher is passed along so the sign-in result comes back to onSignInResult
                // above.
                CloudSync.chooseCloudType(this, accountLauncher);
                break;
            case "logout":
                CloudSync.signOutCloud(getActivity(), new Notifier() {
                    @Override public void onNotify() {
                        refreshSyncPreferences(SyncSettingsFragment.this);
                    }
                });
                break;
            case "sync_tools":
                // Assumes the host activity is ActivityTouchPreferences. Any other host makes this
                // cast throw.
                final ActivityTouchPreferences activityTouchPreferences = (ActivityTouchPreferences)getActivity();
                activityTouchPreferences.showFragment(new SyncToolsFragment());
                break;
        }
        return true;
    }

    @Override public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.preference_touch_sync);
        uppercaseCategories();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate must run first so the preferences added in onCreatePreferences exist for
        // findPreference.
        findPreference("sync_enabled").setOnPreferenceChangeListener(this);

        // Bound to this fragment as lifecycle owner. Each SyncState change redraws the whole
        // screen rather than just the status line.
        SyncManager.getInstance().observe(this, new Observer<SyncManager.SyncState>() {
            @Override public void onChanged(SyncManager.SyncState state) {
                refreshSyncPreferences(SyncSettingsFragment.this);
            }
        });
    }

    @Override public void onResume() {
        super.onResume();

        final ActionBar actionbar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionbar.setTitle(StringUtils.formatTitle(getResources().getString(R.string.settings_sync)));
        actionbar.setSubtitle(StringUtils.formatTitle(getResources().getString(R.string.settings)));

        // Both retry and finish refresh the screen, so the account and sync entries reflect the
        // Dropbox connection state whichever way it ends.
        CloudSync.connectDropbox(new RetryCallback() {
            @Override public void onRetry() {
                SyncSettingsFragment.refreshSyncPreferences(SyncSettingsFragment.this);
            }

            @Override public void onFinish() {
                SyncSettingsFragment.refreshSyncPreferences(SyncSettingsFragment.this);
            }
        });
    }

    public static class SyncToolsFragment extends BaseSettingsFragment {

        /**
         * Created in onCreate and used by the background work. loadSyncInfo skips the remote calls
         * while it is null.
         */
        public app.sync2.CloudSync syncManager;

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Created before onResume runs, so the first loadSyncInfo call already has a provider.
            syncManager = CloudSync.createSyncProvider(getActivity());
        }

        @Override public void onResume() {
            super.onResume();

            final ActionBar actionbar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            actionbar.setTitle(StringUtils.formatTitle(getResources().getString(R.string.settings_sync_tools)));
            actionbar.setSubtitle(StringUtils.formatTitle(getResources().getString(R.string.settings_sync_tools_description)));

            // Runs on every resume, so returning to this screen re-reads the remote info.
            loadSyncInfo();
        }

        @Override public void onCreatePreferences(Bundle bundle, String s) {
            addPreferencesFromResource(R.xml.preference_touch_sync_tools);
            uppercaseCategories();
            // Hidden until a successful loadSyncInfo shows it again.
            setDeleteEnabled(false);
        }

        @Override public boolean onPreferenceTreeClick(Preference preference) {
            final Context activityContext = getActivity();
            final String key = preference.getKey();
            switch (key) {
                case "sync_info":
                    // Lets the user reload the remote info manually by tapping it.
                    loadSyncInfo();
                    break;
                case "sync_delete":
                    DialogUtils.showConfirmDialog(activityContext,
                            activityContext.getString(R.string.settings_sync_tools_delete),
                            activityContext.getString(R.string.settings_sync_tools_delete_warning),
                            activityContext.getString(R.string.delete), activityContext.getString(R.string.cancel),
                            new DialogUtils.ConfirmCallback() {
                                @Override public void onConfirm() {
                                    // The progress dialog stays up until onFinish dismisses it,
                                    // whatever the result.
                                    final ProgressDialog dialog = DialogUtils.showProgressDialog(activityContext,
                                            activityContext.getString(R.string.settings_sync_tools_delete),
                                            activityContext.getString(R.string.processing), true, false);

                                    PostTask.execute(new PostTask.PostCallback() {
                                        // Carries the result from run to onFinish. It stays false
                                        // unless deleteRemote reports success.
                                        boolean success;

                                        @Override
                                        public void run() {
                                            // Connects before deleting. The same connect-then-call
                                            // order is used in loadSyncInfo.
                                            syncManager.connect();
                                            success = syncManager.deleteRemote();
                                        }

                                        @Override public void onFinish() {
                                            if (success) {
                                                ToastExtended.showDone(getActivity());
                                                // Reloads the info after deletion. If the remote
                                                // copy is now gone, the reload shows the error
                                                // summary and hides delete again.
                                                refreshSyncTools(SyncToolsFragment.this);
                                            } else {
                                                ToastExtended.showError(getActivity(), R.string.toast_error_processing);
                                            }
                                            // Dismissed on both success and failure.
                                            dialog.dismiss();
                                        }
                                    });

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
            }

            return true;
        }

        /**
         * Shows the loading text, then fetches RemoteInfo in run. onFinish formats the size and
         * date into the summary and shows delete. A missing provider or a null result gives the
         * error summary and hides delete.
         */
        public final void loadSyncInfo() {
            final Preference info = findPreference("sync_info");
            info.setSummary(R.string.loading);
            PostTask.execute(new PostTask.PostCallback() {
                // Stays null when there is no provider, so onFinish takes the error branch.
                RemoteInfo syncInfo;

                @Override
                public void run() {
                    if (syncManager != null) {
                        syncManager.connect();
                        syncInfo = syncManager.getRemoteInfo();
                    }
                }

                @Override
                public void onFinish() {
                    if (syncInfo != null) {
                        // The summary string takes two arguments, in order the formatted size and
                        // the formatted remote time.
                        info.setSummary(
                                String.format(info.getContext().getString(R.string.settings_sync_tools_info_symmary),
                                        StringUtils.formatSize(syncInfo.size), TimeUtils.formatDateTime(syncInfo.time)));
                        setDeleteEnabled(true);
                    } else {
                        info.setSummary(R.string.settings_sync_tools_error);
                        setDeleteEnabled(false);
                    }
                }
            });
        }

        /**
         * Static wrapper used from the delete callback to reload the info.
         */
        public static void refreshSyncTools(SyncToolsFragment fragment) {
            fragment.loadSyncInfo();
        }

        /**
         * Hides the delete entry rather than disabling it, so the user never sees it without
         * loaded remote info.
         */
        public void setDeleteEnabled(boolean enabled) {
            final Preference delete = findPreference("sync_delete");
            delete.setVisible(enabled);
        }
    }
}
