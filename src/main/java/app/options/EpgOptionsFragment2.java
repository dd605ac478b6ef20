/*
 * Presents a Leanback guided-step menu of EPG actions for one ProgramRecord source and returns the
 * chosen action id to the hosting activity as an OK result. onCreateActions reads the source from
 * the arguments written by newInstance, then builds the entries. It shows either the parse entries
 * or the stop entry, depending on whether tagged parse work is queued or running.
 * onGuidedActionClicked applies the toggle and parse calls directly, then always sets the result
 * and finishes the guided steps. The static performAction handles the receiving side: given the
 * returned result, it runs the follow-up for ids 1, 6 and 7 and signals a caller-supplied
 * notifier.
 */
package app.options;

import app.display.DrawableLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;

import com.iptvsharp.app.R;

import java.util.List;

import app.callback2.ActionCallback;
import app.callback2.SimpleCallback;
import app.common.AppSettings;
import app.common.TvActivityContracts;
import app.epg.EpgClearDialogs;
import app.guidance.BaseOptionsFragment;
import app.model.ProgramRecord;
import app.util2.WorkStateUtils;
import androidx.leanback.widget.GuidedAction;

public class EpgOptionsFragment2 extends BaseOptionsFragment {

    /**
     * Set in onCreateActions from the "object" argument; onGuidedActionClicked reads its id, so
     * the actions must be created before any click arrives.
     */
    public ProgramRecord source;

    /**
     * Only stores RESULT_OK with the action id under "action_id"; closing the guided steps is left
     * to the caller.
     */
    private void sendActionResult(int action) {
        Intent data = new Intent();
        data.putExtra("action_id", action);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    public static EpgOptionsFragment2 newInstance(ProgramRecord playlist) {
        EpgOptionsFragment2 f = new EpgOptionsFragment2();
        Bundle args = new Bundle();
        // The key "object" must match the one onCreateActions reads back.
        args.putSerializable("object", playlist);
        f.setArguments(args);
        return f;
    }

    /**
     * Dispatches on the returned result. A null result is ignored, and id 1 notifies at once. Ids
     * 6 and 7 open a clear operation for the source and notify only when it completes. Any other
     * id does nothing. source and notifier are dereferenced for these ids, so they must be
     * non-null then.
     */
    public static void performAction(Context context, TvActivityContracts.TvActivityResult result, ProgramRecord source, SimpleCallback notifier) {
        if (result == null)
            return;

        switch (result.actionId) {
            case 1: {
                notifier.onEvent();
                break;
            }
            case 6: {
                EpgClearDialogs.clearEpgCache(context, source.getId(), new ActionCallback() {
                    @Override
                    public void onComplete() {
                        notifier.onEvent();
                    }

                    // Cancelling skips the notifier, so only a completed clear is reported.
                    @Override
                    public void onCancel() {

                    }
                });
                break;
            }
            case 7: {
                EpgClearDialogs.clearChannelEpg(context, source.getId(), new ActionCallback() {
                    @Override
                    public void onComplete() {
                        notifier.onEvent();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            }
        }
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        Bundle arguments = getArguments();
        source = (ProgramRecord) arguments.getSerializable("object");

        // parse options are offered only while no parse work is queued or running
        final boolean tParse = WorkStateUtils.findTaskStateByTag("EpgParseWork" + source.getId(), WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING) == null;


        // Header entry titled with the source url in upper case; id -1 has no case in the click
        // handler, so selecting it only sends -1 as the result.
        actions.add(new GuidedAction.Builder(context).id(-1).title(source.url.toUpperCase()).build());
        // Icon and description both reflect the per-source only-used-channels setting as read at
        // build time; clicking id 1 flips that setting.
        actions.add(new GuidedAction.Builder(context).id(1)
                .icon(getCheckDrawable(context, AppSettings.isEpgViewUsed(source.getId())))
                .title(R.string.option_epg_onlyusedchannels)
                .description(getCheckText(context, AppSettings.isEpgViewUsed(source.getId()))).build());
        // Untitled id -2 entries sit between groups; like -1 they fall through the click switch
        // and are still returned as results.
        actions.add(new GuidedAction.Builder(context).id(-2).build());
        actions.add(new GuidedAction.Builder(context).id(2)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_update))
                .title(R.string.refresh).build());
        // Only one of the two choices appears: the parse pair (ids 3 and 4) or the stop entry (id
        // 5), depending on tParse.
        if (tParse) {
            actions.add(new GuidedAction.Builder(context).id(3)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_update))
                    .title(R.string.parse_soft).build());
            actions.add(new GuidedAction.Builder(context).id(4)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_update))
                    .title(R.string.parse_hard).build());
        } else {
            actions.add(new GuidedAction.Builder(context).id(5)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_stop))
                    .title(R.string.stop_parse).build());
        }
        actions.add(new GuidedAction.Builder(context).id(-2).build());
        // Ids 6 and 7 have no case in onGuidedActionClicked; their clearing runs in performAction
        // once the host receives the result.
        actions.add(new GuidedAction.Builder(context).id(6)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_delete))
                .title(R.string.clear_program_epg).build());
        actions.add(new GuidedAction.Builder(context).id(7)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_delete))
                .title(R.string.clear_all_epg).build());

    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        FragmentActivity activity = getActivity();
        long id = source.getId();
        int actionId = (int) action.getId();
        // Id 2 has no case here, so for it only the id is returned.
        switch (actionId) {
            case 1: {
                // only used channels
                boolean only = !AppSettings.isEpgViewUsed(id);
                // Writes the inverted value, so each click toggles the setting; e.g. false becomes
                // true.
                AppSettings.setEpgViewUsed(id, only);
                break;
            }
            case 3: {
                EpgClearDialogs.updateEpg(id);
                break;
            }
            case 4: {
                EpgClearDialogs.updateEpgFor(id, false);
                break;
            }
            case 5: {
                // stop parsing
                EpgClearDialogs.parseEpg(id);
                break;
            }
        }


        // Runs for every id, including those handled above, so the host always receives the
        // clicked id.
        sendActionResult(actionId);
        finishGuidedStepSupportFragments();


    }

}
