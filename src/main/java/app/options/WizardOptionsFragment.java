/*
 * Presents wizard options for a serialized Channel passed in the arguments: view all, view by tag,
 * and start or stop the URL checker. Most actions return at once with their id and a null string
 * under "result_data_string". The tag action first loads the channel's tags through PostTask. It
 * then shows them in a nested OptionsFragment and returns the chosen tag text. Results are set on
 * the host activity as an Intent whose "action_id" names the option, and then the guided steps are
 * finished.
 */
package app.options;

import app.display.DrawableLoader;
import app.display.DrawableLoader.IndexedEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.List;

import app.database.DatabaseManager;
import app.dialog.TagsDialog;
import app.guidance.BaseOptionsFragment;
import app.guidance.OptionsFragment;
import androidx.leanback.widget.GuidedAction;
import app.model.Channel;
import app.task.PostTask;
import app.tv.actions.RowAttachUtils;
import app.urlcheck.UrlCheckQueue;
import app.util2.StringUtils;

public class WizardOptionsFragment extends BaseOptionsFragment {

    /**
     * The Channel is stored under "wizard" and is read back only when the tag action loads its
     * tags.
     */
    public static WizardOptionsFragment newInstance(final Channel channel) {
        final WizardOptionsFragment ret = new WizardOptionsFragment();

        final Bundle args = new Bundle();
        args.putSerializable("wizard", channel);
        ret.setArguments(args);

        return ret;
    }

    private void finishWithStringResult(final int action, final String result) {
        final Intent data = new Intent();
        data.putExtra("action_id", action);
        data.putExtra("result_data_string", result);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    // Lets the callbacks below hand their result to the fragment.
    public static void deliverStringResult(final WizardOptionsFragment fragment, final int action, final String result) {
        fragment.finishWithStringResult(action, result);
    }

    @Override
    public void onCreateActions(final List<GuidedAction> actions, final Bundle savedInstanceState) {
        final Activity context = getActivity();

        actions.add(new GuidedAction.Builder(context).id(-1).title(R.string.options_wizard).build());
        actions.add(new GuidedAction.Builder(context).id(1).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_tag)).title(R.string.option_view_all).description(R.string.option_view_all_description).build());
        actions.add(new GuidedAction.Builder(context).id(2).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_tag)).title(R.string.option_view_tag).description(R.string.option_view_tag_description).hasNext(true).build());
        actions.add(new GuidedAction.Builder(context).id(-2).build());

        // The running state is checked once while building, so the menu shows stop (5) or start
        // (4) as it was at that moment.
        if(UrlCheckQueue.isRunning()) {
            actions.add(new GuidedAction.Builder(context).id(5).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_urlchecker_stop)).title(R.string.option_urlchecker_stop).description(R.string.option_urlchecker_stop_description).build());
        } else {
            actions.add(new GuidedAction.Builder(context).id(4).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_urlchecker_start)).title(R.string.option_urlchecker_start).description(R.string.option_urlchecker_start_description).build());
        }
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        final int actionId = (int)action.getId();

        switch (actionId) {
            // default is listed first, but Java matches case labels regardless of their order, so
            // id 2 still reaches its own branch. Every other id, including 1, 4 and 5, returns
            // with a null string.
            default:
                finishWithStringResult(actionId, null);
                finishGuidedStepFragments();
                break;

            case 2:
                // Loads the tags in the background, then offers them for selection.
                PostTask.execute(new PostTask.PostCallback() {

                    // Written by run and read by onFinish, so the tags are only used after loading
                    // has completed.
                    private List tags;

                    @Override
                    public void run() {
                        final Channel channel = (Channel) getArguments().getSerializable("wizard");
                        // Tags are looked up by channel.getId() and converted to a list with
                        // StringUtils.toList.
                        tags = StringUtils.toList(DatabaseManager.getDatabase().tagDao().getTags(channel.getId()));
                    }

                    @Override
                    public void onFinish() {
                        // A null or empty list shows a warning and sets no result, leaving the
                        // menu as it was.
                        if (tags != null && tags.size() > 0) {
                            // The first title is preselected (index 0). The titles are whatever
                            // filterTags returns for the list and ",".
                            final OptionsFragment currentfragment = OptionsFragment.newInstanceWithTitles(action.getTitle().toString().toUpperCase(), TagsDialog.filterTags(tags, ","), 0);
                            currentfragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                                @Override
                                public void onOptionSelected(final String text, final int position) {
                                    // The tag text itself is returned, not its position, under the
                                    // same action id 2.
                                    deliverStringResult(WizardOptionsFragment.this, actionId, text);
                                    finishGuidedStepFragments();
                                }
                            });

                            RowAttachUtils.attachFragment(getParentFragmentManager(), currentfragment);
                        } else {
                            ToastExtended.showWarning(getActivity(), R.string.toast_empty_tags);
                        }
                    }
                });
                break;

        }
    }

}
