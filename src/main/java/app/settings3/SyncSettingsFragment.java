/*
 * Shows the cloud account and sync settings as a guided-step list and carries out the chosen row's
 * action. reloadActions rebuilds the whole list inside the account-label callback, choosing rows
 * by whether a label was found and whether sync is enabled. It runs again after a sign-in result,
 * sign-out, a sync toggle, a mode change, each Dropbox connect attempt on resume, and each sync
 * state change observed from onStart. Row ids link the built list to the switch in
 * onGuidedActionClicked. The nested SyncToolsFragment reads remote backup info in a PostTask and
 * offers deleting the remote data, refreshing its single info row afterwards.
 */
package app.settings3;

import app.display.DrawableLoader;

import app.sync.model.RemoteInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.lifecycle.Observer;

import com.iptvsharp.app.R;
import com.calrinor.iptv.universalsync.USWork;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.List;

import app.common.AppSettings;

import app.backup.CloudSync;

import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.callback2.VarargsCallback;
import app.callback2.RetryCallback;
import app.callback2.Notifier;

import app.task.PostTask;

import app.tv.actions.RowAttachUtils;

import app.guidance.BaseOptionsFragment;
import app.guidance.CustomGuidance;
import app.guidance.OptionsFragment;

import app.util2.DialogUtils;
import app.util2.StringUtils;
import app.util2.TimeUtils;

import app.sync2.SyncAccount;
import app.sync2.SyncManager;
import app.sync2.SyncSettings;

public class SyncSettingsFragment extends BaseOptionsFragment {
    /**
     * The launcher uses CloudSync's sign-in contract and treats its result as a Boolean success
     * flag; it is passed to handleCloudChoice so a sign-in started from the cloud picker reports
     * back here.
     */
    public ActivityResultLauncher permissionLauncher = registerForActivityResult(
            new CloudSync.CloudSignInHandler()
            , new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object data) {
                    handleGranted((Boolean) data);
                }

                public void handleGranted(Boolean granted) {
                    if (granted) {
                        // On success Google Drive is chosen as the cloud when signed in; the list
                        // is rebuilt either way so the account row shows the outcome.
                        CloudSync.selectGoogleDriveIfSignedIn(getActivity());
                    }
                    reloadActions();
                }
            });


    /**
     * Builds the list asynchronously: nothing changes until updateAccountLabel calls back, and
     * each call replaces every row.
     */
    public void reloadActions() {
        Context activity = getActivity();
        boolean isSyncEnable = AppSettings.isSyncEnable();
        CloudSync.updateAccountLabel(getActivity(), new VarargsCallback() {
            @Override
            public void onResults(Object... results) {
                // The first callback value is the account label, and the account counts as logged
                // in only when that label is non-empty.
                String accountLabel = (String) results[0];
                boolean isLogged = results.length > 0 && !TextUtils.isEmpty(accountLabel);
                List<GuidedAction> guidedActions = new ArrayList<>();
                // The ids 1 to 7 are the cases in onGuidedActionClicked. Changing one here without
                // changing its case leaves the row inert. Ids 100, -1 and -2 have no case and fall
                // to the default.
                guidedActions.add(new GuidedAction.Builder(activity).id((long) 100).icon(DrawableLoader.Images.getDrawable(activity, R.drawable.tv_guidedaction_info)).title(R.string.warning).description(R.string.settings_account_warning).infoOnly(true).build());
                guidedActions.add(new GuidedAction.Builder(activity).id((long) -1).title(getString(R.string.settings_account).toUpperCase()).build());
                // When logged in the description is the account email; case 1 later uppercases it
                // as the description of the cloud picker.
                guidedActions.add(new GuidedAction.Builder(activity)
                        .id((long) 1)
                        .icon(DrawableLoader.Images.getDrawable(activity, R.drawable.tv_guidedaction_google))
                        .title(R.string.settings_account_current).description(isLogged ? SyncAccount.getAccountEmail(activity) : getString(R.string.not_define)).build());

                if (isLogged) {
                    guidedActions.add(new GuidedAction.Builder(activity)
                            .id((long) 2)
                            .icon(DrawableLoader.Images.getDrawable(activity, R.drawable.tv_guidedaction_logout))
                            .title(R.string.settings_account_logout).description(R.string.settings_account_logout_description).build());
                }
                guidedActions.add(new GuidedAction.Builder(activity).id((long) -1).title(getString(R.string.settings_sync).toUpperCase()).build());
                if (isLogged) {
                    // Row 4 is a toggle whose checked look is applied after setActions, because
                    // the builder here sets no checked state.
                    guidedActions.add(new GuidedAction.Builder(activity).id((long) 4)
                            .title(R.string.settings_sync_active).description(R.string.settings_sync_active_description)
                            .build());
                    // The mode, run and tools rows appear only when an account is logged in and
                    // sync is enabled; otherwise only the toggle shows under the sync header.
                    if (isSyncEnable) {
                        guidedActions.add(new GuidedAction.Builder(activity).id((long) 5).icon(DrawableLoader.Images.getDrawable(activity, R.drawable.tv_guidedaction_sync_mode))
                                .title(R.string.settings_sync_mode)
                                .build());
                        guidedActions.add(new GuidedAction.Builder(activity).id((long) 6).icon(DrawableLoader.Images.getDrawable(activity, R.drawable.tv_guidedaction_play))
                                .title(R.string.settings_sync_run)
                                .build());
                        guidedActions.add(new GuidedAction.Builder(activity).id((long) -2).build());
                        guidedActions.add(new GuidedAction.Builder(activity)
                                .id((long) 7)
                                .icon(DrawableLoader.Images.getDrawable(activity, R.drawable.tv_guidedaction_sync_settings))
                                .title(R.string.settings_sync_tools)
                                .description(R.string.settings_sync_tools_description)
                                .build());

                    }
                } else {
                    // With no account, this info row is the only entry under the sync header.
                    guidedActions.add(new GuidedAction.Builder(activity)
                            .id((long) 3)
                            .icon(DrawableLoader.Images.getDrawable(activity, R.drawable.tv_guidedaction_info))
                            .title(R.string.settings_sync_info).description(R.string.settings_sync_info_description).build());
                }
                // The lookups below search the list just installed, so they must run after
                // setActions.
                setActions(guidedActions);
                applyCheckedStyle(activity, findActionById(4), isSyncEnable);
                if (isSyncEnable) {
                    // Row 6 shows the current sync status text and row 5 the current mode's title,
                    // both filled in after the rows exist.
                    setActionDescription(findActionById(6), SyncManager.getStatusText(getActivity()));
                    setActionDescription(findActionById(5), AppSettings.getSyncMode(activity).getTitle(activity));
                }
            }
        });
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        FragmentActivity activity = getActivity();
        int id = (int) action.getId();
        switch (id) {
            case 1: {
                // Opens a picker over the cloud types with position 0 preselected; the chosen
                // position goes to handleCloudChoice together with permissionLauncher, so a
                // sign-in there can report its result.
                OptionsFragment optionsFragment = OptionsFragment.newInstance(action.getTitle().toString().toUpperCase(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_account_choice), R.drawable.tv_guidedaction_order, CloudSync.getCloudTypes(), 0);
                optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String value, int position) {
                        CloudSync.handleCloudChoice(position, getActivity(), permissionLauncher);
                    }
                });
                // The picker is attached on top of this step through the parent fragment manager.
                RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
                break;
            }
            case 2: {
                // The list is rebuilt only after sign-out notifies, so the logout and sync rows
                // drop out once the account is gone.
                CloudSync.signOutCloud(getActivity(), new Notifier() {
                    @Override
                    public void onNotify() {
                        reloadActions();
                    }
                });
                break;
            }
            case 4: {
                // Flips the stored flag, then asks the dashboard to refresh and rebuilds this list
                // so rows 5 to 7 appear or vanish with the new state.
                AppSettings.setSyncEnable(!AppSettings.isSyncEnable());
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
                reloadActions();
                break;
            }
            case 5: {
                // The picker preselects the current mode by its ordinal, and the chosen position
                // maps back through fromIndex, so titles, descriptions and indices must share one
                // order; e.g. picking position 1 stores fromIndex(1).
                OptionsFragment optionsFragment = OptionsFragment.newInstanceFromArrays(
                        action.getTitle().toString()
                        , action.getDescription().toString()
                        , getString(R.string.settings)
                        , R.drawable.tv_guidestep_sync
                        , SyncSettings.SyncMode.getModeTitles(activity)
                        , SyncSettings.SyncMode.getModeDescriptions(activity)
                        , null
                        , AppSettings.getSyncMode(activity).ordinal()
                );
                optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String value, int position) {
                        AppSettings.setSyncMode(SyncSettings.SyncMode.fromIndex(position));
                        reloadActions();
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
                break;
            }
            case 6: {
                // Schedules a sync run now; the status description on row 6 updates when the
                // observed sync state changes.
                USWork.scheduleNow();
                break;
            }
            case 7: {
                // Opens the tools step, which shows remote data info and the delete option.
                RowAttachUtils.attachFragment(getParentFragmentManager(), new SyncToolsFragment());
                break;
            }

            default:

                break;
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The arguments are title, description, breadcrumb and icon for the guidance pane.
        return new GuidanceStylist.Guidance(getString(R.string.settings_sync), getString(R.string.settings_sync_description), getString(R.string.settings)
                , DrawableLoader.Images.getDrawable(getContext(), R.drawable.tv_guidestep_sync));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a Dropbox connect; both onRetry and onFinish rebuild the list, so it
        // can be rebuilt more than once per resume.
        CloudSync.connectDropbox(new RetryCallback() {
            @Override
            public void onRetry() {
                reloadActions();
            }

            @Override
            public void onFinish() {
                reloadActions();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Every sync state change rebuilds the list, tied to this fragment's lifecycle. The
        // observer of an earlier start is removed first, so the fragment keeps only one.
        SyncManager.getInstance().removeObservers(this);
        SyncManager.getInstance().observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                onStateChanged((SyncManager.SyncState) data);
            }

            public void onStateChanged(SyncManager.SyncState state) {
                reloadActions();
            }
        });
        // The cast requires the guidance stylist to be a CustomGuidance; the hint is set on every
        // start.
        CustomGuidance guidance = (CustomGuidance) getGuidanceStylist();
        guidance.setHint(getString(R.string.settings_sync_tools_hint));
    }

    // Shows information about the remote sync data and allows deleting it.
    public static class SyncToolsFragment extends BaseOptionsFragment {
        /**
         * Created in onCreate and used inside the PostTask callbacks for the info read and the
         * delete.
         */
        public app.sync2.CloudSync syncHelper;

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Context context = getActivity();
            int actionId = (int) action.getId();
            // Only the delete row (id 2) reacts; the info row does nothing when clicked.
            if (actionId == 2) {
                DialogUtils.showConfirmDialog(context, context.getString(R.string.settings_sync_tools_delete), context.getString(R.string.settings_sync_tools_delete_warning)
                        , context.getString(R.string.delete), context.getString(R.string.cancel), new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The progress dialog stays up during the delete and is dismissed
                                // in onFinish whichever way the delete turns out.
                                ProgressDialog loading = DialogUtils.showProgressDialog(context, context.getString(R.string.settings_sync_tools_delete), context.getString(R.string.processing), true, false);
                                PostTask.execute(new PostTask.PostCallback() {
                                    // Carries the outcome from run to onFinish, starting false so
                                    // a failed delete shows the error toast.
                                    boolean deleted;

                                    @Override
                                    public void run() {
                                        // The helper is connected before deleteRemote is called on
                                        // it.
                                        syncHelper.connect();
                                        deleted = syncHelper.deleteRemote();
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (deleted) {
                                            ToastExtended.showDone(getActivity());
                                            // Reloading after a delete replaces the info text, and
                                            // drops the delete row if no remote info can be read.
                                            loadSyncTools();
                                        } else {
                                            ToastExtended.showError(getActivity(), R.string.toast_error_processing);
                                        }
                                        loading.dismiss();
                                    }
                                });

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.settings_sync_tools), getString(R.string.settings_sync_tools_description), getString(R.string.settings)
                    , DrawableLoader.Images.getDrawable(getContext(), R.drawable.tv_guidestep_sync));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The helper is made here, before onResume first calls loadSyncTools, so the tasks
            // find it set.
            syncHelper = CloudSync.createSyncProvider(getActivity());

        }

        @Override
        public void onResume() {
            super.onResume();
            // Each resume re-reads the remote info, so the rows reflect changes made elsewhere.
            loadSyncTools();
        }

        /**
         * Shows a single loading row at once, then replaces the whole list when the task finishes.
         */
        public void loadSyncTools() {

            Context context = getActivity();
            boolean isSyncEnable = AppSettings.isSyncEnable();
            List<GuidedAction> guidedActions = new ArrayList<>();
            guidedActions.add(new GuidedAction.Builder(context).id((long) 1).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_info))
                    .title(R.string.settings_sync_tools_info).description(R.string.loading).build());
            setActions(guidedActions);
            PostTask.execute(new PostTask.PostCallback() {

                RemoteInfo result;

                @Override
                public void run() {
                    // Without a helper the result stays null, which yields the error description
                    // and no delete row.
                    if (syncHelper != null) {
                        syncHelper.connect();
                        result = syncHelper.getRemoteInfo();
                    }
                }

                @Override
                public void onFinish() {
                    List<GuidedAction> actions = new ArrayList<>();
                    actions.add(new GuidedAction.Builder(context).id((long) 1).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_info))
                            .title(R.string.settings_sync_tools_info)
                            .description(result != null ?
                                    String.format(context.getString(R.string.settings_sync_tools_info_symmary), StringUtils.formatSize(result.size),
                                            TimeUtils.formatDateTime(result.time)) : context.getString(R.string.settings_sync_tools_error))
                            .build());


                    // The delete row is offered only when remote info was read, so a failed read
                    // leaves just the error row.
                    if (result != null) actions.add(new GuidedAction.Builder(context).id((long) 2).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_delete))
                            .title(R.string.settings_sync_tools_delete).description(R.string.settings_sync_tools_delete_description)
                            .build());
                    setActions(actions);
                }
            });
        }
    }
}
