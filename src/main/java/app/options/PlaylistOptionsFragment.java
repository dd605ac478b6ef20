/*
 * Builds the playlist options menu and reports clicks to the hosting activity as an action_id plus
 * an optional result string. Id 3 loads playlist names in PlaylistOptionsTagsTask and lets
 * PlaylistOptionsTagsListener report the chosen name; every other id is reported at once with a
 * null string. The URL-checker entries use ids 5 (stop, while UrlCheckQueue runs) and 4 (start),
 * and id 6 is the local playlist check, so an action_id does not name the same entry here as in
 * EpgOptionsFragment or MainOptionsFragment.
 */
package app.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.common.AppSettings;
import app.guidance.BaseOptionsFragment;
import app.task.PostTask;
import app.urlcheck.UrlCheckQueue;
import app.display.DrawableLoader;
import app.display.DrawableLoader.IndexedEntry;
import androidx.leanback.widget.GuidedAction;

public class PlaylistOptionsFragment extends BaseOptionsFragment {


    public static PlaylistOptionsFragment newInstance() {
        PlaylistOptionsFragment fragment = new PlaylistOptionsFragment();
        return fragment;
    }

    /**
     * Private, so other classes reach it only through sendActionResultFor; it sets RESULT_OK but
     * leaves closing to finishAction.
     */
    private void sendActionResult(int actionId, String resultString) {
        Intent intent = new Intent();
        intent.putExtra("action_id", actionId);
        intent.putExtra("result_data_string", resultString);

        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Used by PlaylistOptionsTagsListener, because the instance method is private.
     */
    public static void sendActionResultFor(PlaylistOptionsFragment fragment, int actionId, String arg) {
        fragment.sendActionResult(actionId, arg);
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        AppSettings.getBookmarkModeBrowsing();
        actions.add(new GuidedAction.Builder(context)
                .id(-1)
                .title(com.iptvsharp.app.R.string.options_manageplaylists)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(2)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_tag))
                .title(com.iptvsharp.app.R.string.option_view_all)
                .description(com.iptvsharp.app.R.string.option_view_all_description)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(3)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_tag))
                .title(com.iptvsharp.app.R.string.option_view_tag)
                .description(com.iptvsharp.app.R.string.option_view_tag_description)
                .checked(true)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(-2)
                .build());

        if (UrlCheckQueue.isRunning()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(5)
                    .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_urlchecker_stop))
                    .title(com.iptvsharp.app.R.string.option_urlchecker_stop)
                    .description(com.iptvsharp.app.R.string.option_urlchecker_stop_description)
                    .build());

        } else {
            actions.add(new GuidedAction.Builder(context)
                    .id(4)
                    .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_urlchecker_start))
                    .title(com.iptvsharp.app.R.string.option_urlchecker_start)
                    .description(com.iptvsharp.app.R.string.option_urlchecker_start_description)
                    .build());


        }

        // Added after the URL-checker entry whatever the queue state, so the menu always ends with
        // id 6.
        actions.add(new GuidedAction.Builder(context)
                .id(6)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_search))
                .title(com.iptvsharp.app.R.string.localplaylist_checker)
                .description(com.iptvsharp.app.R.string.localplaylist)
                .build());

    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        int actionId = (int) action.getId();
        switch (actionId) {
            // No result is set here; if there are no playlist names, only a warning is shown and
            // the activity result stays unset.
            case 3:
                PostTask.execute(new PlaylistOptionsTagsTask(this, action, actionId));
                break;
            // Covers 2, 4, 5 and 6, each reported with a null result string before finishAction.
            default:
                sendActionResult(actionId, null);
                finishAction();
        }

    }


}
