/*
 * Shows the per-playlist options menu for a ProgramReminder and passes the user's choice back to
 * the hosting activity as an OK result. The result holds the action id, a long parameter and an
 * optional string list. newInstance packs the playlist, a hidden-channels flag and a category list
 * into arguments, and onCreateActions reads them to label each entry with its current state. Most
 * clicks send the id at once, with -1 and no list. Ids 4, 20 and 21 first open a nested picker and
 * send the picked index or the checked values only from its listener. Each path that sets a result
 * then finishes the guided steps.
 */
package app.options;

import app.display.DrawableLoader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.List;

import app.bookmarks.PlaylistViewModel;
import app.callback2.Notifier;
import app.display.ColumnMode;
import app.display.SortOrder;
import app.guidance.BaseOptionsFragment;
import app.guidance.CheckboxFragment;
import app.guidance.OptionsFragment;
import app.model.ProgramReminder;
import parentcontrol.ParentControl;
import app.tv.actions.RowAttachUtils;
import app.urlcheck.UrlCheckQueue;
import app.util2.StringUtils;
import androidx.leanback.widget.GuidedAction;

public class PlaylistOptionsFragment3 extends BaseOptionsFragment {

    /**
     * Read from the "playlist" argument in onCreateActions; the click handler and the picker
     * callbacks use it, so the actions must be built before any click.
     */
    public ProgramReminder playlist;

    /**
     * Fills the three extras the host reads: the id under "action_id", the index or -1 under
     * "result_data_long", and the list or null under "result_data_arraystring". It does not finish
     * the steps.
     */
    public final void sendActionResult(int action, long param, ArrayList arrayList) {
        Intent data = new Intent();
        data.putExtra("action_id", action);
        data.putExtra("result_data_long", param);
        data.putExtra("result_data_arraystring", arrayList);
        getActivity().setResult(Activity.RESULT_OK, data);
    }


    /**
     * Static forwarder used by the anonymous picker listeners, which pass
     * PlaylistOptionsFragment3.this as the target.
     */
    public static void deliverResult(PlaylistOptionsFragment3 fragment, int action, long longValue, ArrayList arrayList) {
        fragment.sendActionResult(action, longValue, arrayList);
    }


    public static PlaylistOptionsFragment3 newInstance(ProgramReminder playlist, boolean hideHidden, ArrayList categories) {
        PlaylistOptionsFragment3 f = new PlaylistOptionsFragment3();
        Bundle args = new Bundle();
        args.putSerializable("playlist", playlist);
        args.putBoolean("hide_channels", hideHidden);
        // The key "list_cat" is read both when building the menu and again when the category
        // picker opens.
        args.putStringArrayList("list_cat", categories);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        Bundle arguments = getArguments();
        playlist = (ProgramReminder) arguments.getSerializable("playlist");
        actions.add(new GuidedAction.Builder(context).id(-1)
                .title(getString(R.string.options_playlist).toUpperCase())
                .build());

        // hasNext marks this entry and id 20 as opening a further step. The description shows the
        // label of the current getSubtitle value, and that value's ordinal later preselects the
        // picker.
        actions.add(new GuidedAction.Builder(context).id(4)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_order))
                .title(R.string.option_changeorder)
                .description(playlist.getSubtitle().getLabel(context))
                .hasNext(true)
                .build());

        // Show modeview
        actions.add(new GuidedAction.Builder(context).id(20)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_modeview))
                .title(R.string.modeview)
                .description(playlist.getAgeRating().getTitle(context))
                .hasNext(true)
                .build());

        actions.add(new GuidedAction.Builder(context).id(-2).build());

        // The argument says whether hidden channels are hidden, while the entry says whether they
        // are shown, so the flag is negated; e.g. hide_channels true is passed to getCheckText as
        // false.
        actions.add(new GuidedAction.Builder(context).id(1)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_channel_show))
                .title(R.string.option_playlistchannel_showhiddenchannel)
                .description(getCheckText(context, !arguments.getBoolean("hide_channels")))
                .build());

        // Show channels sequence no
        actions.add(new GuidedAction.Builder(context).id(2)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_numberchanner))
                .title(R.string.option_playlistchannel_showchannelnumber)
                .description(getCheckText(context, playlist.isReminderSet()))
                .build());

        actions.add(new GuidedAction.Builder(context).id(3)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_normalizeicon))
                .title(R.string.option_playlistchannel_shownormalizeicon)
                .description(getCheckText(context, playlist.isNotified()))
                .build());

        actions.add(new GuidedAction.Builder(context).id(-2).build());
        actions.add(new GuidedAction.Builder(context).id(5)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_groupoperations))
                .title(R.string.option_groupoperationmode)
                .description(R.string.option_groupoperationmode_description)
                .build());

        actions.add(new GuidedAction.Builder(context).id(10)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_sort))
                .title(R.string.option_sortmode)
                .description(R.string.option_sortmode_description)
                .build());

        // The category entry (id 21) and the untitled id -2 before it are added only when the list
        // exists and is non-empty.
        ArrayList listCat = arguments.getStringArrayList("list_cat");
        if (listCat != null && listCat.size() > 0) {
            actions.add(new GuidedAction.Builder(context).id(-2).build());

            // Count of currently stored selections; e.g. 3 gives the on string followed by "(3)",
            // while 0 gives the off string.
            int selected = playlist.extraState.getAll().size();

            actions.add(new GuidedAction.Builder(context).id(21)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_parentcontrol_on))
                    .title(R.string.option_parentcontrol_categories)
                    .description(selected > 0 ? getString(R.string.on) + "(" + selected + ")" : getString(R.string.off))
                    .build());
        }

        actions.add(new GuidedAction.Builder(context).id(-2).build());
        actions.add(new GuidedAction.Builder(context).id(6)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_reset))
                .title(R.string.option_reset_playlist)
                .description(R.string.option_reset_playlist_description)
                .build());

        actions.add(new GuidedAction.Builder(context).id(7)
                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_export))
                .title(R.string.option_export_m3u)
                .description(R.string.option_export_m3u_description)
                .build());

        // Start (id 8) or stop (id 9) is chosen from the checker state at build time only.
        if (UrlCheckQueue.isRunning()) {
            actions.add(new GuidedAction.Builder(context).id(9)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_urlchecker_stop))
                    .title(R.string.option_urlchecker_stop)
                    .description(R.string.option_urlchecker_stop_description)
                    .build());
        } else {
            actions.add(new GuidedAction.Builder(context).id(8)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_urlchecker_start))
                    .title(R.string.option_urlchecker_start)
                    .description(R.string.option_urlchecker_start_description)
                    .build());
        }
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        final int id = (int) action.getId();
        switch (id) {
            // The picker lists SortOrder labels with the current value's ordinal preselected; the
            // chosen index is sent as the long parameter.
            case 4: {
                OptionsFragment options = OptionsFragment.newInstanceWithTitles(action.getTitle().toString().toUpperCase(), StringUtils.getStringArray(getActivity(), SortOrder.getLabelIds()), playlist.getSubtitle().ordinal());
                options.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String tag, int index) {
                        deliverResult(PlaylistOptionsFragment3.this, id, index, null);
                        finishGuidedStepSupportFragments();
                    }
                });
                // No result is set when the picker opens; the result is set and the steps finish
                // only after onOptionSelected fires.
                RowAttachUtils.attachFragment(getParentFragmentManager(), options);
                break;
            }
            // Same flow as id 4, but over ColumnMode titles, starting at the ordinal of
            // getAgeRating.
            case 20: {
                // Modeview
                OptionsFragment options = OptionsFragment.newInstanceWithTitles(action.getTitle().toString().toUpperCase(), StringUtils.getStringArray(getActivity(), ColumnMode.getTitleIds()), playlist.getAgeRating().ordinal());
                options.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String tag, int index) {
                        deliverResult(PlaylistOptionsFragment3.this, id, index, null);
                        finishGuidedStepSupportFragments();
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), options);
                break;
            }
            case 21: {
                // The category picker is built only inside onNotify, so nothing opens and no
                // result is set unless ParentControl calls back.
                ParentControl.verifyIfNeeded(getActivity(), true, new Notifier() {
                    @Override
                    public void onNotify() {
                        Bundle arguments = getArguments();
                        // Arguments are read again here rather than cached. The pair's first
                        // element holds the category labels and the second the matching checked
                        // flags, and both are cast to arrays for CheckboxFragment.
                        Pair lssList = PlaylistViewModel.createChannelSelection(arguments.getStringArrayList("list_cat"), playlist);
                        CheckboxFragment checkboxFragment = CheckboxFragment.newInstance(getString(R.string.options_playlist), getString(R.string.parentcontrol_categories_select), getString(R.string.option_parentcontrol_categories), R.drawable.tv_guidestep_patentcontrol, (String[]) lssList.first, null, null, (boolean[]) lssList.second);
                        checkboxFragment.setOnSelectionListener(new CheckboxFragment.OnSelectionListener() {
                            @Override
                            public void onSelected(ArrayList values) {
                                // Sends -1 as the long parameter and the checked values as the
                                // list.
                                deliverResult(PlaylistOptionsFragment3.this, id, -1, values);
                                finishGuidedStepSupportFragments();
                            }
                        });
                        RowAttachUtils.attachFragment(getParentFragmentManager(), checkboxFragment);
                    }
                });
                break;
            }
            // Covers every other id, including -1 and the untitled -2 entries, and sends the id
            // with -1 and no list.
            default: {
                sendActionResult(id, -1, null);
                finishGuidedStepSupportFragments();
                break;
            }
        }


    }
}
