/*
 * Builds the playlist options menu from a serialized ProgramReminder and a hide-channels flag
 * stored in the fragment arguments. Each current setting is shown as its action's description. Ids
 * 4 and 20 open a nested OptionsFragment list and return the chosen position; every other clicked
 * id returns at once with -1. Results reach the host activity as an Intent with "action_id" and a
 * long under "result_data_long", after which the guided steps are finished. The caller tells the
 * choices apart by action_id alone.
 */
package app.options;

import app.display.DrawableLoader;
import app.display.DrawableLoader.IndexedEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iptvsharp.app.R;

import java.util.List;

import app.display.ColumnMode;
import app.display.SortOrder;
import app.guidance.BaseOptionsFragment;
import app.guidance.OptionsFragment;
import androidx.leanback.widget.GuidedAction;
import app.model.ProgramReminder;
import app.tv.actions.RowAttachUtils;
import app.urlcheck.UrlCheckQueue;
import app.util2.StringUtils;

public class PlaylistOptionsFragment2 extends BaseOptionsFragment {

    // Lets the callbacks below hand their result to the fragment.
    public static void deliverLongResult(final PlaylistOptionsFragment2 fragment, final int action, final long result) {
        fragment.finishWithLongResult(action, result);
    }

    /**
     * The long extra carries a list position for ids 4 and 20 and -1 for all other actions, so a
     * reader must check action_id before using the value.
     */
    public final void finishWithLongResult(final int action, final long result) {
        final Intent data = new Intent();
        data.putExtra("action_id", action);
        data.putExtra("result_data_long", result);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    /**
     * The arguments are this fragment's only state. Both onCreateActions and onGuidedActionClicked
     * read "playlist" back from them, so the fragment must be created here or be given the same
     * keys.
     */
    public static PlaylistOptionsFragment2 newInstance(final ProgramReminder program, final boolean hideChannels) {
        final PlaylistOptionsFragment2 ret = new PlaylistOptionsFragment2();

        final Bundle args = new Bundle();
        args.putSerializable("playlist", program);
        args.putBoolean("hide_channels", hideChannels);
        ret.setArguments(args);

        return ret;
    }

    @Override
    public void onCreateActions(final List<GuidedAction> actions, final Bundle savedInstanceState) {
        final Activity context = getActivity();

        final ProgramReminder playlist = (ProgramReminder) getArguments().getSerializable("playlist");

        actions.add(new GuidedAction.Builder(context).id(-1).title(getString(R.string.options_playlist).toUpperCase()).build());
        // The description shows the label of the current getSubtitle() value. hasNext marks that
        // clicking opens a further list, handled in case 4.
        actions.add(new GuidedAction.Builder(context).id(4).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_order)).title(R.string.option_changeorder).description(playlist.getSubtitle().getLabel(context)).hasNext(true).build());
        actions.add(new GuidedAction.Builder(context).id(20).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_modeview)).title(R.string.modeview).description(playlist.getAgeRating().getTitle(context)).hasNext(true).build());

        // An untitled action with id -2 is placed between the groups of options.
        actions.add(new GuidedAction.Builder(context).id(-2).build());

        // The stored flag means "hide", but the row asks whether to show hidden channels, hence
        // the negation. For example, hideChannels true gives the unchecked text.
        actions.add(new GuidedAction.Builder(context).id(1).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_channel_show)).title(R.string.option_playlistchannel_showhiddenchannel).description(getCheckText(context, !getArguments().getBoolean("hide_channels"))).build());
        actions.add(new GuidedAction.Builder(context).id(2).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_numberchanner)).title(R.string.option_playlistchannel_showchannelnumber).description(getCheckText(context, playlist.isReminderSet())).build());
        actions.add(new GuidedAction.Builder(context).id(3).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_normalizeicon)).title(R.string.option_playlistchannel_shownormalizeicon).description(getCheckText(context, playlist.isNotified())).build());


        actions.add(new GuidedAction.Builder(context).id(-2).build());

        actions.add(new GuidedAction.Builder(context).id(7).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_export)).title(R.string.option_export_m3u).description(R.string.option_export_m3u_description).build());
        // isRunning() is read only when the actions are built, so the row offers stop (9) or start
        // (8) as of that moment. The click on either is handled by the default branch.
        if(UrlCheckQueue.isRunning()) {
            actions.add(new GuidedAction.Builder(context).id(9).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_urlchecker_stop)).title(R.string.option_urlchecker_stop).description(R.string.option_urlchecker_stop_description).build());
        } else {
            actions.add(new GuidedAction.Builder(context).id(8).icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_urlchecker_start)).title(R.string.option_urlchecker_start).description(R.string.option_urlchecker_start_description).build());
        }
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction guidedAction) {
        final int actionId = (int)guidedAction.getId();

        switch (actionId) {

            case 4: {
                final ProgramReminder playlist = (ProgramReminder) getArguments().getSerializable("playlist");

                // The preselection is getSubtitle().ordinal() and the return value is the index
                // into the SortOrder labels, so both must use the same order. For example, ordinal
                // 2 must mark the third label.
                final OptionsFragment currentfragment = OptionsFragment.newInstanceWithTitles(guidedAction.getTitle().toString().toUpperCase(), StringUtils.getStringArray(getActivity(), SortOrder.getLabelIds()), playlist.getSubtitle().ordinal());
                currentfragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(final String text, final int position) {
                        // The int position is widened to long. For example, choosing the second
                        // label returns 1 for action 4.
                        deliverLongResult(PlaylistOptionsFragment2.this, actionId, position);
                        finishGuidedStepFragments();
                    }
                });

                // The nested list is shown over this menu; the result is only set once an option
                // is picked there.
                RowAttachUtils.attachFragment(getParentFragmentManager(), currentfragment);
            }
            break;

            case 20: {
                final ProgramReminder playlist = (ProgramReminder) getArguments().getSerializable("playlist");

                // Same pairing as case 4: getAgeRating().ordinal() must index the ColumnMode titles
                // in the same order.
                final OptionsFragment currentfragment = OptionsFragment.newInstanceWithTitles(guidedAction.getTitle().toString().toUpperCase(), StringUtils.getStringArray(getActivity(), ColumnMode.getTitleIds()), playlist.getAgeRating().ordinal());
                currentfragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(final String text, final int position) {
                        deliverLongResult(PlaylistOptionsFragment2.this, actionId, position);
                        finishGuidedStepFragments();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), currentfragment);
            }
            break;

            // Every id other than 4 and 20 lands here, such as toggles 1 to 3, export 7 and the
            // URL checker 8 or 9. Each reports -1 together with its own action_id and then
            // finishes the steps immediately.
            default:
                finishWithLongResult(actionId, -1);
                finishGuidedStepFragments();

        }
    }

}
