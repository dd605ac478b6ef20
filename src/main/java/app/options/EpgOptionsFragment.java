/*
 * Builds the EPG screen's guided-action menu and turns a click into an activity result.
 * onCreateActions adds a header, the view and sort entries, a parse toggle labelled from
 * EpgWorkScheduler.isComplexWorkReady(), and a URL-checker start or stop entry chosen by
 * UrlCheckQueue.isRunning(). onGuidedActionClicked either hands id 2 to EpgOptionsTagsTask, whose
 * EpgOptionsTagsListener later reports the picked tag, or reports the id at once through
 * sendActionResult and then calls finishAction.
 */
package app.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.epg.EpgWorkScheduler;
import app.guidance.BaseOptionsFragment;
import app.task.PostTask;
import app.urlcheck.UrlCheckQueue;
import app.display.DrawableLoader;
import app.display.DrawableLoader.IndexedEntry;
import androidx.leanback.widget.GuidedAction;

public class EpgOptionsFragment extends BaseOptionsFragment {


    public static EpgOptionsFragment newInstance() {
        EpgOptionsFragment fragment = new EpgOptionsFragment();
        return fragment;
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        actions.add(new GuidedAction.Builder(context)
                .id(-1)
                .title(com.iptvsharp.app.R.string.options_manageepgs)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(1)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_tag))
                .title(com.iptvsharp.app.R.string.option_view_all)
                .description(com.iptvsharp.app.R.string.option_view_all_description)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(2)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_tag))
                .title(com.iptvsharp.app.R.string.option_view_tag)
                .description(com.iptvsharp.app.R.string.option_view_tag_description)
                .checked(true)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(3)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_sort))
                .title(com.iptvsharp.app.R.string.option_sortmode)
                .description(com.iptvsharp.app.R.string.option_sortmode_description)
                .build());


        // An untitled entry with id -2 sits between the browsing entries and the task entries, in
        // the same form used in MainOptionsFragment and PlaylistOptionsFragment.
        actions.add(new GuidedAction.Builder(context).id(-2).build());
        // Title and description come from the flag as it stands when the menu is built; the click
        // handler reads the flag again rather than relying on which label is shown.
        actions.add(new GuidedAction.Builder(context)
                .id(4)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_update))
                .title(EpgWorkScheduler.isComplexWorkReady() ? com.iptvsharp.app.R.string.stop_parse : com.iptvsharp.app.R.string.run_parse)
                .description(EpgWorkScheduler.isComplexWorkReady() ? com.iptvsharp.app.R.string.stop_parse_description : com.iptvsharp.app.R.string.run_parse_description)
                .build());

        // Only one of ids 6 (stop) and 5 (start) is added, depending on whether the URL check
        // queue is running when the menu is built.
        if (UrlCheckQueue.isRunning()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(6)
                    .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_urlchecker_stop))
                    .title(com.iptvsharp.app.R.string.option_urlchecker_stop)
                    .description(com.iptvsharp.app.R.string.option_urlchecker_stop_description)
                    .build());

        } else {
            actions.add(new GuidedAction.Builder(context)
                    .id(5)
                    .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_urlchecker_start))
                    .title(com.iptvsharp.app.R.string.option_urlchecker_start)
                    .description(com.iptvsharp.app.R.string.option_urlchecker_start_description)
                    .build());


        }

    }

    /**
     * Sets RESULT_OK with an Intent carrying action_id and result_data_string; the string is null
     * for direct clicks and the chosen tag title when EpgOptionsTagsListener calls in. It only
     * sets the result and leaves closing to finishAction.
     */
    public final void sendActionResult(int actionId, String resultString) {
        Intent intent = new Intent();
        intent.putExtra("action_id", actionId);
        intent.putExtra("result_data_string", resultString);

        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Static forwarder that EpgOptionsTagsListener uses to report the chosen tag through a given
     * fragment.
     */
    public static void sendActionResultFor(EpgOptionsFragment fragment, int actionId, String arg) {
        fragment.sendActionResult(actionId, arg);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        int actionId = (int) action.getId();

        switch (actionId) {
            // No result is set here; the task loads the tags, and only if some exist does the
            // listener set the result with the chosen title and finish.
            case 2:
                PostTask.execute(new EpgOptionsTagsTask(this, action, actionId));
                break;
            // With the flag true registerTasks is called, otherwise scheduleOverwriteWork; either
            // way id 4 is reported with a null string.
            case 4: {
                if (EpgWorkScheduler.isComplexWorkReady()) {
                    EpgWorkScheduler.registerTasks();
                } else {
                    EpgWorkScheduler.scheduleOverwriteWork();
                }
                sendActionResult(actionId, null);
                finishAction();
                break;
            }
            // Every other id, such as 1, 3, 5 and 6, is reported with a null result string.
            default:
                sendActionResult(actionId, null);
                finishAction();
        }

    }


}
