/*
 * Loads all tag names and shows them as a list titled with the uppercased action title, first row
 * preselected, or warns when there are none. run() fills tags and onFinish() reads it, so onFinish
 * depends on run having completed; a selection goes to EpgOptionsTagsListener, which uses the
 * fragment and actionId kept here.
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

public class EpgOptionsTagsTask implements PostTask.PostCallback {

    public final EpgOptionsFragment fragment;
    public final int actionId;
    public final GuidedAction action;
    public List tags;

    public EpgOptionsTagsTask(EpgOptionsFragment fragment, GuidedAction action, int actionId) {
        this.fragment = fragment;
        this.action = action;
        this.actionId = actionId;
    }

    @Override
    public void run() {
        tags = StringUtils.toNames(DatabaseManager.getDatabase().getTagDao().getAll());
    }

    @Override
    public void onFinish() {

        // A null or empty tags list shows the empty-tags warning and leaves the activity result
        // unset.
        if (tags != null && tags.size() > 0) {
            OptionsFragment optionsFragment = OptionsFragment.newInstanceWithTitles(action.getTitle()
                            .toString().toUpperCase(),
                    TagsDialog.filterTags(tags, ","), 0);
            optionsFragment.setOnOptionSelectedListener(new EpgOptionsTagsListener(this));
            RowAttachUtils.attachFragment(fragment.getParentFragmentManager(), optionsFragment);
        } else {
            ToastExtended.showWarning(fragment.getActivity(), com.iptvsharp.app.R.string.toast_empty_tags);
        }


    }
}
