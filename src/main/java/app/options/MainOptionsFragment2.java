/*
 * Builds the top-level playlist options menu as Leanback guided actions and returns whichever
 * entry is clicked to the hosting activity as an OK result carrying its id. The url checker entry
 * switches between start (id 2) and stop (id 3), depending on whether UrlCheckQueue reports it
 * running when the menu is built. No action is carried out here; acting on the id is left to the
 * receiver of the result.
 */
package app.options;

import app.display.DrawableLoader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.List;

import app.guidance.BaseOptionsFragment;
import app.urlcheck.UrlCheckQueue;
import androidx.leanback.widget.GuidedAction;

public class MainOptionsFragment2 extends BaseOptionsFragment {

    public static MainOptionsFragment2 newInstance() {
        return new MainOptionsFragment2();
    }

    /**
     * Despite its name, this only sets RESULT_OK with the id under "action_id"; finishing happens
     * in the separate call that follows it.
     */
    private void setResultAndFinish(int action) {
        Intent data = new Intent();
        data.putExtra("action_id", action);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        actions.add(new GuidedAction.Builder(context).id(-1)
                .title(getString(R.string.options_playlist).toUpperCase())
                .build());

        actions.add(new GuidedAction.Builder(context).id(4)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_sort))
                .title(R.string.option_sortmode)
                .description(R.string.option_sortmode_description)
                .build());
        // Untitled id -2 entry placed between the sort group and the export group.
        actions.add(new GuidedAction.Builder(context).id(-2).build());
        actions.add(new GuidedAction.Builder(context).id(1)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_export))
                .title(R.string.option_export_m3u)
                .description(R.string.option_export_m3u_description)
                .build());
        // The running state is read once at build time, so this entry does not change if the
        // checker starts or stops while the menu is open.
        if (UrlCheckQueue.isRunning()) {
            actions.add(new GuidedAction.Builder(context).id(3)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_urlchecker_stop))
                    .title(R.string.option_urlchecker_stop)
                    .description(R.string.option_urlchecker_stop_description)
                    .build());
        } else {
            actions.add(new GuidedAction.Builder(context).id(2)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_urlchecker_start))
                    .title(R.string.option_urlchecker_start)
                    .description(R.string.option_urlchecker_start_description)
                    .build());
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Every id is sent unchanged, including the -1 header and the untitled -2 entry.
        setResultAndFinish((int) action.getId());
        finishGuidedStepSupportFragments();
    }

}
