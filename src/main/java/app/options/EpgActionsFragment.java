/*
 * Shows a guided options menu for one ProgramRecord and applies the actions chosen from it.
 * onCreateActions builds rows from the record's state. The enable and dashboard rows offer
 * whichever id flips the current flag, and the parse rows depend on whether work tagged
 * "EpgParseWork" plus the record id is queued or running. onGuidedActionClicked carries out open,
 * edit, soft or hard parse, stop and copy-URL directly, then returns the id as RESULT_OK and
 * closes the menu. The static handleEpgAction takes a TvActivityResult's actionId and performs the
 * id-driven changes: delete, dashboard visibility, enable state and EPG clearing. It reports back
 * through the onDone and onCleared callbacks.
 */
package app.options;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.activities.ActivityTvFragments;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.List;

import app.display.DrawableLoader;

import androidx.leanback.widget.GuidedAction;

import app.common.TvActivityContracts;

import app.model.ProgramRecord;

import app.callback2.ActionCallback;
import app.callback2.SimpleCallback;
import app.callback2.ProgressCallback;

import app.util2.DialogUtils;
import app.util2.StringUtils;
import app.util2.WorkStateUtils;

import app.tv.actions.RowAttachUtils;

import app.folderbrowser.EpgSettingsFragment;

import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.epg.EpgClearDialogs;
import app.epg.EpgWorkScheduler;

import androidx.work.WorkInfo;

import app.guidance.BaseOptionsFragment;

public class EpgActionsFragment extends BaseOptionsFragment {

    /**
     * Set from the "object" argument in onCreateActions and read by every click case, so clicks
     * depend on the actions having been built first.
     */
    public ProgramRecord item;

    /**
     * Puts the clicked id and a nullable Long into a new Intent and sets it as the activity's
     * RESULT_OK result; the clicks here always pass null for the Long.
     */
    private void setActionResult(int actionId, Long res) {

        Intent data = new Intent();
        data.putExtra("action_id", actionId);
        data.putExtra("result_data_long", res);

        getActivity().setResult(Activity.RESULT_OK, data);
    }

    public static void handleEpgAction(final Context context, TvActivityContracts.TvActivityResult tvAcaResult, final ProgramRecord program, boolean fromDashboard, final SimpleCallback onDone, final SimpleCallback onCleared) {


        // A null result means no action came back, so nothing is done and neither callback fires.
        if (tvAcaResult == null) return;


        switch (tvAcaResult.actionId) {
            // Id 1 is the edit row; the edit itself happened in the settings fragment, so this
            // case only signals completion.
            case 1: {
                onDone.onEvent();
                break;
            }

            case 2: {
                // Deleting goes through a confirmation dialog whose message is built by formatting
                // delete_param with the record's url. Cancelling the dialog does nothing.
                DialogUtils.showConfirmDialog(context, context.getString(R.string.delete), String.format(context.getString(R.string.delete_param), program.url), context.getString(R.string.delete), context.getString(R.string.cancel), new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        EpgClearDialogs.clearRecording(context, program, new ActionCallback() {
                            @Override
                            public void onComplete() {
                                // When a delete succeeds, the caller's onCleared runs and a
                                // dashboard refresh is posted, whatever fromDashboard is.
                                onCleared.onEvent();
                                RefreshRegistry.post(RefreshTarget.refreshDashboard);
                            }

                            @Override
                            public void onCancel() {
                                // If the clear step is cancelled, background refresh work is
                                // scheduled instead of firing either callback.
                                EpgWorkScheduler.scheduleRefreshWork();
                            }
                        });

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            }

            // Ids 3 and 4 set hidden to false and true. Ids 10 and 11 set enabled to true and
            // false. Each posts the dashboard refresh first when opened from the dashboard, then
            // saves asynchronously with onDone as the completion.
            case 3:
                if (fromDashboard)
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);

                program.hidden = false;
                program.saveAsync(onDone);
                break;


            case 4:
                if (fromDashboard)
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);

                program.hidden = true;
                program.saveAsync(onDone);
                break;

            case 8:
                // Id 8 clears cached EPG for this record's id and fires onDone on completion.
                EpgClearDialogs.clearEpgCache(context, program.getId(), new ActionCallback() {
                    @Override
                    public void onComplete() {
                        onDone.onEvent();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            case 9:
                // Id 9 clears all EPG for the channel and fires onCleared rather than onDone, so
                // callers can treat it like a delete.
                EpgClearDialogs.clearChannelEpg(context, program.getId(), new ActionCallback() {
                    @Override
                    public void onComplete() {
                        onCleared.onEvent();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            case 10:
                if (fromDashboard)
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);

                program.enabled = true;
                program.saveAsync(onDone);
                break;

            case 11:
                if (fromDashboard)
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);

                program.enabled = false;
                program.saveAsync(onDone);
                break;

        }
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        item = (ProgramRecord) getArguments().getSerializable("object");
        // check for running parsers
        String workKey = "EpgParseWork" + item.getId();
        // if no epg parse work actually exists
        boolean epgNotParsed = WorkStateUtils.findTaskStateByTag(workKey, WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING) == null;

        GuidedAction action = new GuidedAction.Builder(activity)
                .id(-1L)
                .title(TextUtils.isEmpty(item.url) ? "" : item.url.toUpperCase())
                .build();
        actions.add(action);

        action = new GuidedAction.Builder(activity)
                .id(0)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_open))
                .title(R.string.open)
                .build();
        actions.add(action);

        action = new GuidedAction.Builder(activity)
                .id(1)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_edit))
                .title(R.string.edit)
                .build();
        actions.add(action);

        action = new GuidedAction.Builder(activity)
                .id(2)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_delete))
                .title(R.string.delete)
                .build();
        actions.add(action);

        // Untitled rows with id -2 split the list into groups; no click case matches -2, so
        // clicking one only reports -2 and closes.
        action = new GuidedAction.Builder(activity)
                .id(-2L)
                .build();
        actions.add(action);


        // Only one of ids 10 and 11 is offered: an enabled record gets 11, which handleEpgAction
        // turns into enabled = false.
        if (item.enabled) {
            action = new GuidedAction.Builder(activity)
                    .id(11)
                    .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_off))
                    .title(R.string.deactivate)
                    .build();
            actions.add(action);

        } else {
            action = new GuidedAction.Builder(activity)
                    .id(10)
                    .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_on))
                    .title(R.string.activate)
                    .build();
            actions.add(action);
        }

        // Likewise, a record that is not hidden gets id 4, and handleEpgAction sets hidden to true
        // for 4.
        if (!item.hidden) {
            action = new GuidedAction.Builder(activity)
                    .id(4)
                    .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_dashboard_add))
                    .title(R.string.option_adddashboard)
                    .build();
            actions.add(action);
        } else {
            action = new GuidedAction.Builder(activity)
                    .id(3)
                    .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_dashboard_remove))
                    .title(R.string.option_removedashboard)
                    .build();
            actions.add(action);
        }

        action = new GuidedAction.Builder(activity)
                .id(-2L)
                .build();
        actions.add(action);

        if (epgNotParsed) {
            action = new GuidedAction.Builder(activity)
                    .id(5)
                    .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_update))
                    .title(R.string.parse_soft)
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(activity)
                    .id(6)
                    .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_update))
                    .title(R.string.parse_hard)
                    .build();
            actions.add(action);
        } else {
            action = new GuidedAction.Builder(activity)
                    .id(7)
                    .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_stop))
                    .title(R.string.stop_parse)
                    .build();
            actions.add(action);
        }

        action = new GuidedAction.Builder(activity)
                .id(8)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_delete))
                .title(R.string.clear_program_epg)
                .build();
        actions.add(action);

        action = new GuidedAction.Builder(activity)
                .id(9)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_delete))
                .title(R.string.clear_all_epg)
                .build();
        actions.add(action);

        action = new GuidedAction.Builder(activity)
                .id(-2L)
                .build();
        actions.add(action);

        // Id 12 shows the source URL as the description; clicking it copies the title and
        // description to the clipboard and keeps the menu open.
        action = new GuidedAction.Builder(activity)
                .id(12)
                .icon(DrawableLoader.load(activity, R.drawable.tv_guidedaction_info))
                .title(R.string.epg_url)
                .description(item.source.url)
                .build();
        actions.add(action);
    }


    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        int idx = (int) action.getId();
        FragmentActivity activity = getActivity();

        switch (idx) {
            case 0: {
                // Opens the EPG screen for this record; the case then falls through to report id 0
                // and close the menu.
                ActivityTvFragments.launchEpg(this, item.getId());
                break;
            }
            case 1: {
                EpgSettingsFragment editSettings = EpgSettingsFragment.newEditInstance(item);

                // onBegin closes the hosting activity outright. onProgress reports the edit id as
                // the result and ends guidance, so only the callback decides how the menu ends.
                editSettings.setCallback(new ProgressCallback() {
                    @Override
                    public void onBegin() {
                        getActivity().finish();
                    }

                    @Override
                    public void onProgress(Object value) {
                        setActionResult(idx, null);
                        finishGuidance();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), editSettings);
                // Returns early so the menu is not closed before the settings fragment has
                // reported back through its callback.
                return;
            }

            // parse epg soft
            case 5:
                // Both parse ids call updateEpgFor with the record id; the boolean is true for the
                // soft parse (id 5) and false for the hard parse (id 6).
                EpgClearDialogs.updateEpgFor(item.getId(), true);
                break;

            // parse epg hard
            case 6:
                EpgClearDialogs.updateEpgFor(item.getId(), false);
                break;

            // stop parsers
            case 7:
                // Id 7 is only offered while a parse task is queued or running.
                EpgClearDialogs.parseEpg(item.getId());
                break;

            case 12:
                StringUtils.copyToClipboard(activity, action.getTitle().toString(), action.getDescription().toString());
                ToastExtended.showWarning(activity, R.string.savedclipboard);
                // Returns without setting a result, so the menu stays open after the clipboard
                // copy and toast.
                return;
        }

        setActionResult(idx, null);
        finishGuidance();
    }
}
