/*
 * Loads the names of all playlists from the database and, when any exist, shows them in an
 * OptionsFragment titled with the uppercased action title, first row preselected. run() fills tags
 * and onFinish() reads it, so onFinish depends on run having completed; a selection goes to
 * PlaylistOptionsTagsListener, which uses the fragment and actionId kept here.
 */
package app.options;

import com.calrinor.iptv.utils.ToastExtended;

import java.util.List;

import app.database.DatabaseManager;
import app.dialog.TagsDialog;
import app.guidance.OptionsFragment;
import app.task.PostTask;
import app.tv.actions.RowAttachUtils;
import app.util2.StringUtils;
import androidx.leanback.widget.GuidedAction;

public class PlaylistOptionsTagsTask implements PostTask.PostCallback {

    public final PlaylistOptionsFragment fragment;
    public final int actionId;
    public final GuidedAction action;
    public List tags;

    public PlaylistOptionsTagsTask(PlaylistOptionsFragment fragment, GuidedAction action, int actionId) {
        this.fragment = fragment;
        this.action = action;
        this.actionId = actionId;
    }

    @Override
    public void run() {
        tags = StringUtils.toNames(DatabaseManager.getDatabase().getPlaylistDao().getAllPlaylists());
    }

    @Override
    public void onFinish() {

        // Null or empty tags shows the empty-tags warning, the same message the EPG tag task uses,
        // and sets no result.
        if (tags != null && tags.size() > 0) {
            OptionsFragment optionsFragment = OptionsFragment.newInstanceWithTitles(action.getTitle()
                            .toString().toUpperCase(),
                    TagsDialog.filterTags(tags, ","), 0);
            optionsFragment.setOnOptionSelectedListener(new PlaylistOptionsTagsListener(this));
            RowAttachUtils.attachFragment(fragment.getParentFragmentManager(), optionsFragment);
        } else {
            ToastExtended.showWarning(fragment.getActivity(), com.iptvsharp.app.R.string.toast_empty_tags);
        }


    }

}
