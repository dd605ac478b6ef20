/*
 * Builds the dashboard options screens of a TV guided-step flow as a root fragment plus nested
 * fragments that each attach the next one onto the parent fragment manager. The root list either
 * opens a sub-fragment, shows a reset confirmation, or for unhandled ids returns the id to the
 * hosting activity and closes the flow. App sections are FavoriteItem rows read with
 * getByKey("apps"); each row keeps its package names as a comma-joined itemTitle. Most
 * sub-fragments show a placeholder action first and then swap in actions built inside a PostTask
 * callback. Every change that affects the dashboard posts RefreshTarget.refreshDashboard to
 * RefreshRegistry.
 */
package app.options;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.callback2.SimpleCallback;
import app.common.AppSettings;
import app.database.DatabaseManager;
import app.display.MainSection;
import app.display.DrawableLoader;
import app.guidance.BaseOptionsFragment;
import app.guidance.DividerActionPresenter;
import app.guidance.ReorderFragment;
import app.model.FavoriteItem;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.task.PostTask;
import app.task.SimpleTask;
import app.tv.actions.RowAttachUtils;
import app.util2.AppListManager;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.PackageUtils;
import app.util2.StringUtils;
import data.channel.ChannelRecord;

/**
 * Root options list. Its clicks either hand off to nested fragments or report the chosen action id
 * back through the activity result.
 */
public class OptionsFragment extends BaseOptionsFragment {

    public static OptionsFragment newInstance() {
        return new OptionsFragment();
    }

    /**
     * Action ids with local handling in onGuidedActionClicked. Ids 3, 4 and 5 have no constant and
     * reach the default branch, and -1 and -2 mark the header and dividers.
     */
    private static final int ACTION_APPS = 1;
    private static final int ACTION_APPS_SORT = 2;
    private static final int ACTION_DASHBOARD_SORT = 6;
    private static final int ACTION_DASHBOARD_ENABLE = 7;
    private static final int ACTION_DASHBOARD_RESET = 8;

    /**
     * Fills the list in a fixed order: a dashboard header, the apps entry, then the four
     * per-content sort entries, then ordering and visibility, then reset, with id -2 rows as
     * separators between groups.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        final FragmentActivity ac = getActivity();
        // dashboard header
        actions.add(new GuidedAction.Builder(ac).id(-1)
                .title(getString(R.string.options_dashboard).toUpperCase())
                .build());
        actions.add(new GuidedAction.Builder(ac).id(ACTION_APPS).icon(DrawableLoader.getDrawable(ac, R.drawable.tv_guidedaction_sort))
                .title(R.string.options_apps)
                .hasNext(true)
                .build());
        actions.add(new GuidedAction.Builder(ac).id(-2)
                .build());
        actions.add(new GuidedAction.Builder(ac).id(ACTION_APPS_SORT).icon(DrawableLoader.getDrawable(ac, R.drawable.tv_guidedaction_sort))
                .title(R.string.options_dashboard_sort_apps)
                .description(R.string.options_dashboard_sort_apps_description)
                .hasNext(true)
                .build());
        // The playlist, EPG and channel sort entries (ids 3 to 5) are not opened here; clicking
        // them falls through to setResultActionId, so the hosting activity decides what they do.
        actions.add(new GuidedAction.Builder(ac).id(3).icon(DrawableLoader.getDrawable(ac, R.drawable.tv_guidedaction_sort))
                .title(R.string.options_dashboard_sort_playlist)
                .description(R.string.options_dashboard_sort_playlist_description)
                .hasNext(true)
                .build());
        actions.add(new GuidedAction.Builder(ac).id(4).icon(DrawableLoader.getDrawable(ac, R.drawable.tv_guidedaction_sort))
                .title(R.string.options_dashboard_sort_epg)
                .description(R.string.options_dashboard_sort_epg_description)
                .hasNext(true)
                .build());
        actions.add(new GuidedAction.Builder(ac).id(5).icon(DrawableLoader.getDrawable(ac, R.drawable.tv_guidedaction_sort))
                .title(R.string.options_dashboard_sort_channels)
                .description(R.string.options_dashboard_sort_channels_description)
                .hasNext(true)
                .build());
        actions.add(new GuidedAction.Builder(ac).id(-2)
                .build());
        actions.add(new GuidedAction.Builder(ac).id(ACTION_DASHBOARD_SORT).icon(DrawableLoader.getDrawable(ac, R.drawable.tv_guidedaction_order))
                .title(R.string.options_dashboard_sort)
                .description(R.string.options_dashboard_sort_description)
                .hasNext(true)
                .build());
        actions.add(new GuidedAction.Builder(ac).id(ACTION_DASHBOARD_ENABLE).icon(DrawableLoader.getDrawable(ac, R.drawable.tv_guidedaction_onoff))
                .title(R.string.options_dashboard_enable)
                .description(R.string.options_dashboard_enable_description)
                .hasNext(true)
                .build());
        actions.add(new GuidedAction.Builder(ac).id(-2)
                .build());
        actions.add(new GuidedAction.Builder(ac).id(ACTION_DASHBOARD_RESET).icon(DrawableLoader.getDrawable(ac, R.drawable.tv_guidedaction_reset))
                .title(R.string.options_dashboard_reset)
                .description(R.string.options_dashboard_reset_description)
                .build());
    }

    /**
     * The id is narrowed from long to int before it goes into the "action_id" extra, so the
     * receiver must read it as an int. For example, clicking the EPG sort entry (id 4) finishes
     * with RESULT_OK and action_id = 4.
     */
    public final void setResultActionId(long actionId) {
        Intent intent = new Intent();
        intent.putExtra("action_id", (int) actionId);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Dispatches on the clicked id narrowed to int. Sub-screens are attached onto the parent
     * fragment manager so back navigation returns here. Reset and reorder close the activity
     * themselves once they have saved.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        final Context context = getActivity();
        switch ((int) action.getId()) {
            case ACTION_DASHBOARD_ENABLE: {
                RowAttachUtils.attachFragment(getParentFragmentManager(), new DashboardSelectFragment());
                break;
            }
            case ACTION_APPS: {
                RowAttachUtils.attachFragment(getParentFragmentManager(), new AppsOptionsFragment());
                break;
            }
            case ACTION_DASHBOARD_RESET: {
                // The reset runs only after confirmation, and cancelling does nothing. On confirm
                // both the stored dashboard order and visibility are cleared.
                DialogUtils.showConfirmDialogByIds(context,
                        R.string.options_dashboard_reset,
                        R.string.options_dashboard_reset_description,
                        R.string.reset, R.string.cancel, new DialogUtils.ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                        AppSettings.clearDashboardModesOrder();
                        AppSettings.clearDashboardModesVisible();
                        // The activity is finished before the refresh is posted and the toast is
                        // shown. The toast uses the captured context, not getActivity().
                        getActivity().finish();
                        RefreshRegistry.post(RefreshTarget.refreshDashboard);
                        ToastExtended.showDone(context);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            }
            case ACTION_APPS_SORT: {
                RowAttachUtils.attachFragment(getParentFragmentManager(), new SortAppsFragment());
                break;
            }
            case ACTION_DASHBOARD_SORT: {
                // The reorder screen uses this action's own title and description as guidance and
                // is seeded with MainSection.buildItems. Its listener saves the new order, then
                // finishes the activity and posts a dashboard refresh.
                ReorderFragment fragment = ReorderFragment.newInstance(
                        action.getTitle().toString(),
                        action.getDescription().toString(),
                        getString(R.string.options_dashboard),
                        R.drawable.tv_guidestep_info,
                        MainSection.buildItems(getActivity()));
                fragment.setOnReorderListener(new ReorderFragment.OnReorderListener() {
                    @Override
                    public void onReordered(ArrayList items) {
                        MainSection.saveOrder(items);
                        getActivity().finish();
                        RefreshRegistry.post(RefreshTarget.refreshDashboard);
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;
            }
            // Covers ids 3, 4, 5 and any other id without a case: the result is set first, so it
            // is in place when the guided-step fragments are finished.
            default: {
                setResultActionId(action.getId());
                finishGuidedStepSupportFragments();
                break;
            }
        }
    }

    /**
     * Runs on every return to this screen, so the apps entry shows the current enabled setting
     * after AppsOptionsFragment toggles it, and focus is put back on that entry.
     */
    @Override
    public void onResume() {
        super.onResume();

        // enabled checked
        GuidedAction checked = findActionById(ACTION_APPS);
        applyCheckedStyle(getContext(), checked, AppSettings.isDashboardAppsEnabled());

        // focus the apps entry
        setSelectedActionPosition(findActionPositionById(ACTION_APPS));
    }

    /**
     * Checklist of dashboard sections to show. Apply stores the checked section keys comma-joined,
     * and Cancel pops back without saving.
     */
    public static class DashboardSelectFragment extends BaseOptionsFragment {
        /**
         * Filled in onCreateActions in the same order as the checkbox actions. Apply relies on
         * position i in getActions() matching position i here.
         */
        public ArrayList<MainSection> items;
        public DashboardSelectFragment() {
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(@Nullable Bundle savedInstanceState) {
            String title = getString(R.string.options_dashboard_enable);
            String breadcrumb = getString(R.string.options_dashboard);
            String description = getString(R.string.options_dashboard_enable_description);
            Drawable icon = null;
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        /**
         * An empty stored visibility set counts as all sections visible, so every box starts
         * checked. For example, a stored "a,c" with sections a, b, c checks only a and c, while an
         * empty setting checks all three. Action ids are the section ordinals.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity ac = getActivity();
            HashSet<String> selected = StringUtils.splitToSet(AppSettings.getDashboardModesVisible(), ",");
            items = MainSection.getOrderedSections();
            for(MainSection section : items) {
                actions.add(new GuidedAction.Builder(ac).id(section.ordinal())
                        .title(section.getLabel(ac))
                        .checked(selected.contains(section.getKey()) || selected.size() == 0)
                        .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID)
                        .build());
            }
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity()).id(-1).title(getString(R.string.apply)).build());
            actions.add(new GuidedAction.Builder(getActivity()).id(-2).title(getString(R.string.cancel)).build());
        }

        @Override
        public int onProvideTheme() {
            return R.style.Theme_TV_GuidedStep;
        }

        /**
         * Handles only the two button actions (-1 Apply, -2 Cancel). Clicks on checkbox rows just
         * toggle their checked state and reach no case here.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            switch ((int) action.getId()) {
                case -1: {
                    ArrayList<String> newOrder = new ArrayList<>();
                    List<GuidedAction> actions = getActions();
                    // Loops over items.size() rather than the action count and pairs entries by
                    // index. This stays correct only while onCreateActions adds exactly one action
                    // per section with nothing in between.
                    for(int i = 0; i < items.size(); i++) {
                        if(actions.get(i).isChecked())
                            newOrder.add(items.get(i).getKey());
                    }
                    // At least one section must stay checked. When nothing is checked, an error
                    // toast is shown and the setting is left unchanged.
                    if(newOrder.size() > 0) {
                        AppSettings.setDashboardModesVisible(StringUtils.join(",", newOrder));
                        getActivity().finish();
                        RefreshRegistry.post(RefreshTarget.refreshDashboard);
                    }
                    else
                        ToastExtended.showError(getActivity(),R.string.tv_emptyitems);
                    break;
                }
                case -2: {
                    getParentFragmentManager().popBackStack();
                    break;
                }
            }
        }
    }

    /**
     * Lists the stored app sections and opens an AppPickerFragment for the one clicked, so the
     * user can reorder the apps inside it.
     */
    public static class SortAppsFragment extends BaseOptionsFragment {

        public SortAppsFragment(){
        }

        /**
         * A single loading row is shown until loadApps replaces the list in onStart.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getContext()).title(R.string.loading).build());
        }

        /**
         * Each section row has its FavoriteItem lastUpdated value as its id, and that value is
         * passed to the picker as the section id. The row title becomes the picker's breadcrumb.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            AppPickerFragment fragment = AppPickerFragment.newInstance(
                    getString(R.string.options_dashboard_sort_apps),
                    getString(R.string.options_dashboard_sort_apps_description),
                    action.getTitle().toString(),
                    R.drawable.tv_guidestep_info);
            fragment.setSectionId(action.getId());
            fragment.setOnReorderListener(new ReorderFragment.OnReorderListener() {
                @Override
                public void onReordered(ArrayList items) {
                    // The new order is written through SimpleTask. The reordered ChannelRecord
                    // urls are joined with commas, for example "x,y,z", and stored with
                    // setKeyIndex under the section id before the refresh is posted.
                    SimpleTask.execute(new SimpleTask.Callback() {
                        @Override
                        public void run() {
                            StringBuilder sb = new StringBuilder();
                            for(Object item : items) {
                                ChannelRecord cr = (ChannelRecord)item;
                                if (sb.length() > 0)
                                    sb.append(",");
                                sb.append(cr.url);
                            }
                            DatabaseManager.getDatabase().getFavoriteDao().setKeyIndex(action.getId(), sb.toString());
                            RefreshRegistry.post(RefreshTarget.refreshDashboard);
                        }
                    });
                }
            });
            RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
        }

        /**
         * Runs the app-section query in the callback's run() and applies the result in onFinish().
         * If there are no sections, it shows a no-data toast and pops this screen instead of
         * leaving the loading row.
         */
        public void loadApps() {
            PostTask.execute(new PostTask.PostCallback() {

                // Collects the rows built in run() so that onFinish can hand them to setActions. A
                // new callback, and so a new list, is created on each load.
                private List<GuidedAction> actions = new ArrayList<>();

                @Override
                public void run() {
                    final Context context = getContext();
                    List<FavoriteItem> videoCategories = DatabaseManager.getDatabase().getFavoriteDao().getByKey("apps");
                    if (videoCategories.size() > 0) {
                        // sections header
                        actions.add(new GuidedAction.Builder(context).id(-1)
                                .title(getString(R.string.options_dashboard_sort_apps).toUpperCase())
                                .build());
                        // sections
                        for (FavoriteItem item : videoCategories) {
                            int count = StringUtils.countSeparated(item.itemTitle, ",");
                            // Item counts come from countSeparated over the comma-joined itemTitle
                            // and pick the plural form. The same number fills the format, so a
                            // section holding three packages shows the "items" plural for 3.
                            actions.add(new GuidedAction.Builder(context).id(item.lastUpdated)
                                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_app))
                                    .title(item.groupName)
                                    .description(String.format(context.getResources().getQuantityString(R.plurals.items,
                                                    count, count)))
                                    .hasNext(true)
                                    .build());
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (actions.size() > 0)
                        setActions(actions);
                    else {
                        ToastExtended.showError(getContext(), R.string.no_data);
                        getParentFragmentManager().popBackStack();
                    }
                }
            });
        }

        /**
         * Loads on every start, so the section list is rebuilt whenever this screen becomes
         * visible again.
         */
        @Override
        public void onStart() {
            super.onStart();
            // apps async
            loadApps();
        }
    }

    /**
     * Settings for the dashboard apps row (enabled, show all, multirow) plus management of the
     * custom app sections: add one, sort them, or open one.
     */
    public static class AppsOptionsFragment extends BaseOptionsFragment {

        public AppsOptionsFragment() {
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getContext()).title(R.string.loading).build());
        }

        /**
         * Negative ids keep these fixed rows apart from section rows, whose ids are FavoriteItem
         * lastUpdated values. The constant names do not match the settings they toggle; see
         * onGuidedActionClicked for what each one does.
         */
        private static final int ACTION_CUSTOM_ADD = -14;
        private static final int ACTION_CUSTOM_SORT = -15;
        private static final int ACTION_REMOVE_ALL = -10;
        private static final int ACTION_REMOVE_ALL_APPS = -11;
        private static final int ACTION_APPS_MULTIROW = -12;

        /**
         * Rebuilds the whole list from the current settings each time it is called. The toggle
         * handlers and onResume call it, so the rows always reflect what has just been stored.
         */
        public void loadActions() {
            PostTask.execute(new PostTask.PostCallback() {

                private List<GuidedAction> actions = new ArrayList<>();

                @Override
                public void run() {
                    final Context context = getContext();
                    boolean dashboardAppsEnabled = AppSettings.isDashboardAppsEnabled();
                    // The header shows the options_apps_warning text only on Android 10 or later,
                    // and the empty string otherwise.
                    actions.add(new GuidedAction.Builder(context).id(-1)
                            .title(getString(R.string.options_apps).toUpperCase())
                            .description(DeviceInfo.isAndroid10OrLater() ? R.string.options_apps_warning : R.string.empty)
                            .build());
                    actions.add(new GuidedAction.Builder(context).id(ACTION_REMOVE_ALL)
                            .icon(getCheckDrawable(context, dashboardAppsEnabled))
                            .title(R.string.options_apps_enable)
                            .description(getCheckText(context, dashboardAppsEnabled))
                            .build());
                    // When the apps row is turned off, only the header and the enable toggle are
                    // listed. The show-all, multirow and section rows appear only while it is on.
                    if(dashboardAppsEnabled) {
                        boolean showAll = AppSettings.isDashboardShowAllApps();
                        actions.add(new GuidedAction.Builder(context).id(ACTION_REMOVE_ALL_APPS)
                                .icon(getCheckDrawable(context, showAll))
                                .title(R.string.options_apps_showall)
                                .description(getCheckText(context, showAll))
                                .build());
                        boolean multirowApps = AppSettings.isDashboardAppsMultirow();
                        actions.add(new GuidedAction.Builder(context).id(ACTION_APPS_MULTIROW)
                                .icon(getCheckDrawable(context, multirowApps))
                                .title(R.string.options_apps_multirow)
                                .description(getCheckText(context, multirowApps))
                                .build());
                        // sections header
                        actions.add(new GuidedAction.Builder(context).id(-1)
                                .title(getString(R.string.options_apps_custom_sections).toUpperCase())
                                .build());
                        // new section
                        actions.add(new GuidedAction.Builder(context).id(ACTION_CUSTOM_ADD)
                                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_new))
                                .title(R.string.options_apps_custom_add)
                                .description(R.string.options_apps_custom_add_description)
                                .hasNext(true)
                                .build());
                        List<FavoriteItem> videoCategories = DatabaseManager.getDatabase().getFavoriteDao().getByKey("apps");
                        // The sort entry needs at least two sections to be useful, so it is added
                        // only when more than one exists. A single section still gets the divider
                        // and its own row.
                        if (videoCategories.size() > 0) {
                            // sort
                            if(videoCategories.size() > 1) {
                                actions.add(new GuidedAction.Builder(context).id(ACTION_CUSTOM_SORT)
                                        .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_sort))
                                        .title(R.string.options_apps_sort)
                                        .description(R.string.options_apps_sort_description)
                                        .hasNext(true)
                                        .build());
                            }
                            // divider
                            actions.add(new GuidedAction.Builder(context).id(-2)
                                    .build());
                            // sections
                            for (FavoriteItem item : videoCategories) {
                                int count = StringUtils.countSeparated(item.itemTitle, ",");
                                actions.add(new GuidedAction.Builder(context).id(item.lastUpdated)
                                        .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_app))
                                        .title(item.groupName)
                                        .description(String.format(context.getResources().getQuantityString(R.plurals.items,
                                                count, count)))
                                        .hasNext(true)
                                        .build());
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    setActions(actions);
                }
            });
        }

        /**
         * Narrows the id to int for the switch. The three toggles flip a stored boolean and reload
         * the list. The section rows, whose ids match no case, open an ActionsFragment.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            final Context context = getContext();
            switch ((int) action.getId()) {
                // ACTION_REMOVE_ALL toggles whether dashboard apps are enabled, and loadActions
                // then adds or removes the dependent rows. The refresh is posted before the
                // setting is flipped.
                case ACTION_REMOVE_ALL: {
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                    AppSettings.setDashboardAppsEnabled(!AppSettings.isDashboardAppsEnabled());
                    loadActions();
                    break;
                }
                case ACTION_REMOVE_ALL_APPS: {
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                    AppSettings.setDashboardShowAllApps(!AppSettings.isDashboardShowAllApps());
                    loadActions();
                    break;
                }
                case ACTION_APPS_MULTIROW: {
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                    AppSettings.setDashboardAppsMultirow(!AppSettings.isDashboardAppsMultirow());
                    loadActions();
                    break;
                }
                // add section
                case ACTION_CUSTOM_ADD: {
                    RowAttachUtils.attachFragment(getParentFragmentManager(), SectionEditFragment.createNew());
                    break;
                }
                // sort all sections
                case ACTION_CUSTOM_SORT: {
                    // Reads the sections in the callback's run() and opens the reorder screen in
                    // onFinish. The reordered list is passed to bindIndexes in a SimpleTask.
                    PostTask.execute(new PostTask.PostCallback() {

                        ArrayList<Object> items;
                        @Override
                        public void run() {
                            items = new ArrayList<>();
                            List<FavoriteItem> videoCategories = DatabaseManager.getDatabase().getFavoriteDao().getByKey("apps");
                            for (FavoriteItem item : videoCategories) {
                                // Each section is wrapped as a ChannelRecord whose id is the
                                // section's lastUpdated value and whose title is its groupName,
                                // with the app icon, so ReorderFragment can list it.
                                items.add(new ChannelRecord(item.lastUpdated, item.groupName, null, R.drawable.tv_guidedaction_app, null));
                            }
                        }

                        @Override
                        public void onFinish() {
                            ReorderFragment fragment = ReorderFragment.newInstance(
                                    action.getTitle().toString(),
                                    action.getDescription().toString(),
                                    getString(R.string.options_apps),
                                    R.drawable.tv_guidestep_info, items);
                            fragment.setOnReorderListener(new ReorderFragment.OnReorderListener() {
                                @Override
                                public void onReordered(final ArrayList items) {
                                    // The refresh is posted before bindIndexes is queued.
                                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                                    SimpleTask.execute(new SimpleTask.Callback() {
                                        @Override
                                        public void run() {
                                            DatabaseManager.getDatabase().getFavoriteDao().bindIndexes(items);
                                        }
                                    });
                                }
                            });
                            RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                        }
                    });
                    break;
                }
                // Receives the section rows, whose ids are lastUpdated values. It passes that id
                // and the row title to ActionsFragment for the edit, sort and delete menu.
                default: {
                    RowAttachUtils.attachFragment(getParentFragmentManager(), ActionsFragment.newInstance(action.getId(),action.getTitle().toString()));
                    break;
                }
            }
        }

        /**
         * Reloads on every resume, so edits made in SectionEditFragment or ActionsFragment show up
         * when the user comes back.
         */
        @Override
        public void onResume() {
            super.onResume();

            loadActions();
        }
    }

    /**
     * Reorder screen limited to the apps stored in one section. setSectionId must be called before
     * the fragment starts, because loadPackages reads sectionId when it runs.
     */
    public static class AppPickerFragment extends ReorderFragment {

        /**
         * Only the display strings and the icon go into the arguments. The section id travels
         * through setSectionId, so it is not kept in the Bundle.
         */
        public static AppPickerFragment newInstance(String title, String guidance, String breadcrumb, int icon) {
            AppPickerFragment fragment = new AppPickerFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("desc", guidance);
            args.putString("breadcrumb", breadcrumb);
            args.putInt("icon", icon);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Stored in a plain field and not in the arguments, so it is set by the creator and read
         * by loadPackages from onStart.
         */
        public void setSectionId(long sectionId) {
            this.sectionId = sectionId;
        }

        /**
         * Loads the section row by id and lists only the installed apps whose package name appears
         * in its itemTitle. It fills the inherited items list and a matching action for each app.
         * With no match it shows a toast and pops back.
         */
        private void loadPackages() {
            PostTask.execute(new PostTask.PostCallback() {

                private List<GuidedAction> actions = new ArrayList<>();

                @Override
                public void run() {
                    final Context context = getContext();
                    FavoriteItem section = DatabaseManager.getDatabase().getFavoriteDao().getRowById(sectionId);
                    // The selected set holds the section's packages. Apps returned by
                    // getOrderedApps that are not in this set are skipped.
                    HashSet<String> selected = StringUtils.splitToSet(section.itemTitle,",");
                    AppListManager appListManager = new AppListManager(context);
                    ArrayList<PackageInfo> apps = appListManager.getOrderedApps(section.itemTitle);
                    // Ids start at 0 and only increase for kept apps, so the action ids and
                    // ChannelRecord ids are 0, 1, 2 in list order. For example, picking packages p
                    // and r out of p, q, r gives p id 0 and r id 1.
                    int id = 0;
                    items = new ArrayList<>();
                    for(PackageInfo info : apps) {
                        String label = appListManager.getLabel(info);
                        if(selected.contains(info.packageName)) {
                            items.add(new ChannelRecord(id, label, info.packageName, null, null));
                            actions.add(new GuidedAction.Builder(getActivity()).id(id++)
                                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_app))
                                    .title(label)
                                    .description(info.packageName)
                                    .build());
                        }
                    }
                    // The set is only needed while filtering, so it is emptied once the loop ends.
                    selected.clear();
                }

                @Override
                public void onFinish() {
                    if (actions.size() > 0)
                        setActions(actions);
                    else {
                        ToastExtended.showError(getContext(), R.string.no_data);
                        getParentFragmentManager().popBackStack();
                    }
                }
            });
        }

        /**
         * Left empty because loadPackages supplies the actions after the fragment starts.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        }

        public long sectionId;

        /**
         * Chooses each row's icon at bind time. Unchecked app rows (id 0 or more) show the real
         * app icon looked up from the package name in their description; a failed lookup is
         * printed and the default icon stays. Negative ids get their compound drawables cleared. A
         * checked row, the one being moved, gets the move icon instead.
         */
        @Override
        public GuidedActionsStylist onCreateActionsStylist() {
            return new DividerActionPresenter() {
                @Override
                public void onBindViewHolder(GuidedActionsStylist.ViewHolder vh, GuidedAction action) {
                    super.onBindViewHolder(vh, action);
                    if (!action.isChecked()) {
                        EditText editText = vh.getEditableTitleView();
                        if (action.getId() >= 0) {
                            String packageName = action.getDescription().toString();
                            try {
                                Context context = editText.getContext();
                                Drawable drawable = PackageUtils.getAppIcon(context, packageName);
                                vh.getIconView().setImageDrawable(drawable);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            editText.setCompoundDrawablePadding(0);
                            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        }
                    } else
                        action.setIcon(DrawableLoader.getDrawable(getActivity(), R.drawable.tv_guidedaction_order_move));
                }
            };
        }

        /**
         * After the base class handles the click, the row's checked flag is set to the inherited
         * isReordering state. The binder reads that flag to pick the move icon.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            super.onGuidedActionClicked(action);
            action.setChecked(isReordering);
        }

        @Override
        public void onStart() {
            super.onStart();

            loadPackages();
        }
    }

    /**
     * Creates a new app section or edits an existing one: a name field followed by a checklist of
     * installed apps. Save stores the checked package names comma-joined.
     */
    public static class SectionEditFragment extends BaseOptionsFragment {

        /**
         * The id -1 marks a new section, and isNewSection tests for this same value.
         */
        public static SectionEditFragment createNew() {
            SectionEditFragment fragment = new SectionEditFragment();
            Bundle args = new Bundle();
            args.putLong("id",-1);
            fragment.setArguments(args);
            return fragment;
        }

        public static SectionEditFragment createForId(long id) {
            SectionEditFragment fragment = new SectionEditFragment();
            Bundle args = new Bundle();
            args.putLong("id",id);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getContext()).title(R.string.loading).build());
        }

        /**
         * App rows have ids of 1 and up, so the test is > 0 and the icon comes from the package in
         * the description. The header, divider and name rows use negative ids and get their
         * compound drawables cleared.
         */
        @Override
        public GuidedActionsStylist onCreateActionsStylist() {
            return new DividerActionPresenter() {
                @Override
                public void onBindViewHolder(GuidedActionsStylist.ViewHolder vh, GuidedAction action) {
                    super.onBindViewHolder(vh, action);
                    EditText editText = vh.getEditableTitleView();
                    if (action.getId() > 0) {
                        String packageName = action.getDescription().toString();
                        try {
                            Context context = editText.getContext();
                            Drawable drawable = PackageUtils.getAppIcon(context, packageName);
                            vh.getIconView().setImageDrawable(drawable);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        editText.setCompoundDrawablePadding(0);
                        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    }
                }
            };
        }

        /**
         * Button action ids. They are negative so they never clash with the app rows, which use
         * ids of 1 and up.
         */
        private static final int ACTION_SAVE = -101;
        private static final int ACTION_CANCEL = -102;

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_SAVE).title(getString(R.string.save)).build());
            actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_CANCEL).title(getString(R.string.cancel)).build());
        }

        /**
         * Reads the "id" argument set by createNew or createForId. A value of -1 means the section
         * has not been stored yet.
         */
        public boolean isNewSection() {
            return getArguments().getLong("id") == -1;
        }

        /**
         * Null until loadSectionEditor's run() assigns it. The name edit handler and Save both
         * read and write this object, so they rely on the load having run.
         */
        public FavoriteItem section;

        /**
         * Builds the editor: a header whose title depends on new or edit, the editable name, a
         * divider, and one checkbox per app from getOrderedApps. Boxes are pre-checked for
         * packages already in the section.
         */
        public void loadSectionEditor() {
            PostTask.execute(new PostTask.PostCallback() {

                private List<GuidedAction> actions = new ArrayList<>();

                @Override
                public void run() {
                    final Context context = getContext();
                    long sectionId = getArguments().getLong("id");
                    HashSet<String> selected = new HashSet<>();
                    // A new section, or an id whose row is no longer found, starts from an empty
                    // FavoriteItem with nothing selected. An existing row's itemTitle is split
                    // into the selected set.
                    if(isNewSection()) {
                        section = new FavoriteItem();
                    }
                    else {
                        section = DatabaseManager.getDatabase().getFavoriteDao().getRowById(sectionId);
                        if(section != null) {
                            selected = StringUtils.splitToSet(section.itemTitle, ",");
                        }
                        else {
                            section = new FavoriteItem();
                        }
                    }
                    actions.add(new GuidedAction.Builder(context).id(-1)
                            .title(getString(isNewSection() ? R.string.options_apps_custom_add : R.string.options_apps_custom_edit).toUpperCase())
                            .build());
                    // The name row shows the current groupName both as its description and as its
                    // editable text. Edits come back through onGuidedActionEditedAndProceed.
                    actions.add(new GuidedAction.Builder(context).id(ACTION_NAME)
                            .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_name))
                            .title(R.string.options_apps_name_section)
                            .description(section.groupName)
                            .editable(true)
                            .editTitle(section.groupName)
                            .editDescription(R.string.options_apps_name_section)
                            .build());
                    actions.add(new GuidedAction.Builder(context).id(-2)
                            .build());
                    AppListManager appListManager = new AppListManager(context);
                    ArrayList<PackageInfo> apps = appListManager.getOrderedApps(section.itemTitle);
                    // App ids start at 1 and not 0 so that every app row passes the id > 0 tests
                    // used by the binder and by Save.
                    int id = 1;
                    for(PackageInfo info : apps) {
                        String label = appListManager.getLabel(info);
                        actions.add(new GuidedAction.Builder(getActivity()).id(id++)
                                .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_app))
                                .title(label)
                                .description(info.packageName)
                                .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID)
                                .checked(selected.contains(info.packageName))
                                .build());
                    }
                    selected.clear();
                }

                @Override
                public void onFinish() {
                    setActions(actions);
                }
            });
        }

        /**
         * Copies the edited name into the section and back onto the action, with null or empty
         * input saved as "". The selected position is then set again so focus stays on the row
         * just edited.
         */
        @Override
        public long onGuidedActionEditedAndProceed(GuidedAction action) {
            CharSequence newValue = action.getEditTitle();
            String value = TextUtils.isEmpty(newValue) ? "" : newValue.toString();
            switch ((int) action.getId()) {
                case ACTION_NAME: {
                    section.groupName = value;
                    action.setEditTitle(value);
                    break;
                }
            }
            setSelectedActionPosition(getSelectedActionPosition());
            // -3 is the value of GuidedAction.ACTION_ID_CURRENT, so after editing, focus stays on
            // the current action rather than moving to the next one.
            return -3;
        }

        /**
         * A negative id keeps the name row out of the id > 0 checks for app rows.
         */
        private static final int ACTION_NAME = -100;

        /**
         * Save checks the name first and then the app selection, and shows a different error toast
         * for each. The callback pops this editor once the save has completed.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            final Context context = getContext();
            SimpleCallback callback = new SimpleCallback() {
                @Override
                public void onEvent() {
                    getParentFragmentManager().popBackStack();
                }
            };
            switch ((int)action.getId()) {
                case ACTION_SAVE: {
                    // An empty name stops the save before any apps are collected.
                    if(!TextUtils.isEmpty(section.groupName)) {
                        List<GuidedAction> actions = getActions();
                        StringBuilder sb = new StringBuilder();
                        for (GuidedAction item : actions) {
                            // Label2 is the row description, which holds the package name. Checked
                            // rows with ids above 0 are joined with commas, for example "p,r" when
                            // the first and third apps are checked.
                            if (item.getId() > 0 && item.isChecked()) {
                                if (sb.length() > 0)
                                    sb.append(",");
                                sb.append(item.getLabel2().toString());
                            }
                        }
                        if(sb.length() > 0) {
                            section.itemTitle = sb.toString();
                            // Uses the "apps" literal, the same string the section lists pass to
                            // getByKey.
                            section.imageUrl = "apps";
                            // New sections go through saveAsync; existing ones are updated in
                            // place. Either way the callback pops back once the call completes.
                            if(isNewSection()) {
                                section.saveAsync(callback);
                            }
                            else {
                                PostTask.execute(new PostTask.PostCallback() {
                                    @Override
                                    public void run() {
                                        DatabaseManager.getDatabase().getFavoriteDao().updateRow(section);
                                    }

                                    @Override
                                    public void onFinish() {
                                        callback.onEvent();
                                    }
                                });
                            }
                            // The refresh is posted as soon as the save has been started, without
                            // waiting for the save callback.
                            RefreshRegistry.post(RefreshTarget.refreshDashboard);
                        }
                        else
                            ToastExtended.showError(context, R.string.no_data);
                    }
                    else
                        ToastExtended.showError(context,R.string.toast_empty_name);
                    break;
                }
                case ACTION_CANCEL: {
                    getParentFragmentManager().popBackStack();
                    break;
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            loadSectionEditor();
        }
    }

    /**
     * Menu for one app section (edit, sort apps, delete). The section id and name come from the
     * arguments set in newInstance.
     */
    public static class ActionsFragment extends BaseOptionsFragment {

        public static ActionsFragment newInstance(long id, String name) {
            ActionsFragment fragment = new ActionsFragment();
            Bundle args = new Bundle();
            args.putLong("id",id);
            args.putString("name",name);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The title row shows the section name. Ids 1 to 3 are local to this menu and match the
         * cases in onGuidedActionClicked.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final Context context  = getContext();
            actions.add(new GuidedAction.Builder(context).id(-1)
                    .title(getArguments().getString("name"))
                    .build());
            actions.add(new GuidedAction.Builder(context).id(1)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_edit))
                    .title(R.string.edit)
                    .hasNext(true)
                    .build());
            actions.add(new GuidedAction.Builder(context).id(2)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_sort))
                    .title(R.string.user_sorting)
                    .hasNext(true)
                    .build());
            actions.add(new GuidedAction.Builder(context).id(3)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_delete))
                    .title(R.string.delete)
                    .hasNext(true)
                    .build());
        }

        /**
         * Reads the section id, name and fragment manager up front, because the callbacks below
         * use them after this fragment may have been popped.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            super.onGuidedActionClicked(action);
            final Context context = getContext();
            final long sectionId = getArguments().getLong("id");
            final String sectionName = getArguments().getString("name");
            final FragmentManager fm = getParentFragmentManager();
            switch ((int) action.getId()) {
                case 1: {
                    // Pops this menu before attaching the editor, so Back from the editor goes to
                    // the section list and not to this menu.
                    fm.popBackStack();
                    RowAttachUtils.attachFragment(fm, SectionEditFragment.createForId(sectionId));
                    break;
                }
                case 2: {
                    // Pops this menu and opens a picker for this section. Its reorder listener
                    // joins the records' urls with commas and stores them with setKeyIndex, the
                    // same way SortAppsFragment does.
                    fm.popBackStack();
                    AppPickerFragment fragment = AppPickerFragment.newInstance(
                            getString(R.string.options_dashboard_sort_apps),
                            getString(R.string.options_dashboard_sort_apps_description),
                            sectionName,
                            R.drawable.tv_guidestep_info);
                    fragment.setSectionId(sectionId);
                    fragment.setOnReorderListener(new ReorderFragment.OnReorderListener() {
                        @Override
                        public void onReordered(ArrayList items) {
                            SimpleTask.execute(new SimpleTask.Callback() {
                                @Override
                                public void run() {
                                    StringBuilder sb = new StringBuilder();
                                    for(Object item : items) {
                                        ChannelRecord cr = (ChannelRecord)item;
                                        if (sb.length() > 0)
                                            sb.append(",");
                                        sb.append(cr.url);
                                    }
                                    DatabaseManager.getDatabase().getFavoriteDao().setKeyIndex(sectionId, sb.toString());
                                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                                }
                            });
                        }
                    });
                    RowAttachUtils.attachFragment(fm, fragment);
                    break;
                }
                case 3: {
                    // The confirmation message formats the delete_param string with the section
                    // name. Cancelling leaves everything as it is.
                    DialogUtils.showConfirmDialog(context,
                            getString(R.string.delete),
                            String.format(getString(R.string.delete_param), sectionName),
                            getString(R.string.delete),
                            getString(R.string.cancel), new DialogUtils.ConfirmCallback() {

                                @Override
                                public void onConfirm() {
                                    // The DAO call is made in run(), and the refresh and the pop
                                    // back happen in onFinish.
                                    PostTask.execute(new PostTask.PostCallback() {
                                        @Override
                                        public void run() {
                                            DatabaseManager.getDatabase().getFavoriteDao().countById(sectionId);
                                        }

                                        @Override
                                        public void onFinish() {
                                            RefreshRegistry.post(RefreshTarget.refreshDashboard);
                                            getParentFragmentManager().popBackStack();
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                }
            }
        }
    }


}
