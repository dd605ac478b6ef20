/*
 * Builds the history options menu and reports the clicked action to the hosting activity as a
 * result. Two entries, sort order (id 1) and view mode (id 7), open a nested OptionsFragment whose
 * listener saves the pick to AppSettings before reporting; every other click reports its id
 * straight away. Their descriptions read the current settings, so they show the saved values each
 * time the menu is built. The URL-checker entry is id 6 while UrlCheckQueue is running and id 5
 * otherwise.
 */
package app.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.common.AppSettings;
import app.display.ColumnMode;
import app.display.SortOrder;
import app.guidance.BaseOptionsFragment;
import app.guidance.OptionsFragment;
import app.tv.actions.RowAttachUtils;
import app.urlcheck.UrlCheckQueue;
import app.util2.StringUtils;
import app.display.DrawableLoader;
import app.display.DrawableLoader.IndexedEntry;
import androidx.leanback.widget.GuidedAction;

public class MainOptionsFragment extends BaseOptionsFragment {

    public static MainOptionsFragment newInstance() {
        MainOptionsFragment fragment = new MainOptionsFragment();
        return fragment;
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();

        // The header string is resolved and uppercased here, whereas the other options fragments
        // pass the resource id unchanged.
        actions.add(new GuidedAction.Builder(context)
                .id(-1)
                .title(getString(com.iptvsharp.app.R.string.options_history).toUpperCase())
                .build());
        actions.add(new GuidedAction.Builder(context)
                .id(7)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_modeview))
                .title(com.iptvsharp.app.R.string.modeview)
                .description(AppSettings.getModeViewTvHistory().getTitle(context))
                .checked(true)
                .build());
        // Bare id -2 entries split the menu into view, order and group, clear, and export plus
        // URL-check blocks.
        actions.add(new GuidedAction.Builder(context).id(-2).build());
        actions.add(new GuidedAction.Builder(context)
                .id(1)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_order))
                .title(com.iptvsharp.app.R.string.option_changeorder)
                .description(AppSettings.getHistoryModeOrder().getLabel(getActivity()))
                .checked(true)
                .build());
        actions.add(new GuidedAction.Builder(context)
                .id(2)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_groupoperations))
                .title(com.iptvsharp.app.R.string.option_groupoperationmode)
                .description(com.iptvsharp.app.R.string.option_groupoperationmode_description)
                .build());
        actions.add(new GuidedAction.Builder(context).id(-2).build());
        actions.add(new GuidedAction.Builder(context)
                .id(3)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_clear))
                .title(com.iptvsharp.app.R.string.clear)
                .description(com.iptvsharp.app.R.string.options_history_clear_description)
                .build());
        actions.add(new GuidedAction.Builder(context).id(-2).build());
        actions.add(new GuidedAction.Builder(context)
                .id(4)
                .icon(DrawableLoader.Images.getDrawable(context, com.iptvsharp.app.R.drawable.tv_guidedaction_export))
                .title(com.iptvsharp.app.R.string.option_export_m3u)
                .description(com.iptvsharp.app.R.string.option_export_m3u_description)
                .build());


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
     * Only action_id goes into the Intent, with no result_data_string; the long id is narrowed to
     * int, which keeps every id built above unchanged.
     */
    private void sendActionResult(long actionId) {
        Intent intent = new Intent();
        intent.putExtra("action_id", (int) actionId);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        int actionId = (int) action.getId();
        switch (actionId) {
            // The list shows SortOrder.getShortLabelIds() labels with the current order's ordinal
            // preselected, and the picked row is turned back with SortOrder.fromIndex(position).
            // Both steps treat row index as enum index, so the label list must follow enum order;
            // with ordinal 2 the third row starts selected, and picking the first row saves
            // fromIndex(0).
            case 1: {
                OptionsFragment optionsFragment = OptionsFragment.newInstanceWithTitles(action.getTitle()
                                .toString().toUpperCase(),
                        StringUtils.getTitles(getActivity(), SortOrder.getShortLabelIds()),
                        AppSettings.getHistoryModeOrder().ordinal());
                optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String optionTitle, int position) {
                        AppSettings.setHistoryModeOrder(SortOrder.fromIndex(position));
                        // The result is sent only after the new order is saved, so code handling
                        // action_id 1 can already read the updated setting.
                        sendActionResult(action.getId());
                        finishAction();
                    }
                });
                // No result is set at click time; until a row is picked, the activity result stays
                // as it was.
                RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
                break;
            }
            // Follows the same pattern with ColumnMode.getTitleIds(), ordinal() and
            // ColumnMode.ofIndex(position), so the title list must match ColumnMode's index order
            // as well.
            case 7: {
                OptionsFragment optionsFragment = OptionsFragment.newInstanceWithTitles(action.getTitle()
                                .toString().toUpperCase(),
                        StringUtils.getTitles(getActivity(), ColumnMode.getTitleIds()),
                        AppSettings.getModeViewTvHistory().ordinal());
                optionsFragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String optionTitle, int position) {
                        AppSettings.setModeViewTvHistory(ColumnMode.ofIndex(position));
                        sendActionResult(action.getId());
                        finishAction();
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), optionsFragment);
                break;
            }
            // Ids 2, 3, 4, 5 and 6, and -1 or -2 if they are ever clicked, are reported
            // immediately without changing any setting.
            default: {
                sendActionResult(action.getId());
                finishAction();
            }
        }

    }


}
