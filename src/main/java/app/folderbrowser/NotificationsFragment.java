/*
 * Lists upcoming program notifications in a guided-step screen and opens a per-notification menu.
 * Rows come from an EpgStatusViewModel: the status observer registered in onStart turns each
 * ProgramNotification into a row whose id is its list index, and focus or click maps that id back
 * through getNotification. Focusing a row fills the NotificationDetailStep guidance panel.
 * Clicking opens NotificationActionsFragment with the notification serialized in its arguments and
 * a callback that reloads the status. The status is also reloaded when RefreshRegistry carries the
 * refreshNotifications flag.
 */
package app.folderbrowser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import java.util.ArrayList;
import java.util.List;

import app.refresh.RefreshTarget;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshMap;

import app.tv.actions.RowAttachUtils;

import app.guidance.BaseOptionsFragment;
import app.guidance.ProgramGuidance;

import app.util2.ViewUtils;
import app.util2.TimeUtils;

import app.callback2.ActionCallback;
import app.callback2.SimpleCallback;

import app.model.ProgramNotification;

import app.bookmarks.EpgStatusViewModel;

import androidx.lifecycle.Observer;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidanceStylist;
import app.display.DrawableLoader;

public class NotificationsFragment extends BaseOptionsFragment {

    /**
     * Guidance panel that shows one notification in the views set up by ProgramGuidance; both
     * fragments here install it through onCreateGuidanceStylist, which is what lets them cast
     * getGuidanceStylist to this type.
     */
    public static class NotificationDetailStep extends ProgramGuidance {

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, GuidanceStylist.Guidance guidanceBuilder) {
            // The parent inflates the layout and sets up the view fields first, so the header text
            // can only be replaced after this call.
            View view = super.onCreateView(layoutInflater, container, guidanceBuilder);
            epgNameView.setText(container.getContext().getString(R.string.notifications));
            return view;
        }

        /**
         * A null notification hides the day, time, title, description and category views instead
         * of filling them.
         */
        public void bindNotification(ProgramNotification notification) {
            if (notification != null) {
                ViewUtils.setVisible(channelNameView, true);
                ViewUtils.setVisible(iconView, true);
                channelNameView.setText(notification.channelName);
                iconView.loadChannel(notification.channelName, notification.playlistChannel);

                ViewUtils.setText(dayView, notification.getStartLabel());

                ViewUtils.setText(timeView, TimeUtils.formatHourMinuteRange(notification.startTime, notification.endTime));

                ViewUtils.setText(titleView, notification.title);
                ViewUtils.setText(descriptionView, notification.description);
            }
            else {
                ViewUtils.setVisible(dayView, false);
                ViewUtils.setVisible(timeView, false);
                ViewUtils.setVisible(titleView, false);
                ViewUtils.setVisible(descriptionView, false);
                ViewUtils.setVisible(categoryView, false);
            }
        }

    }

    /**
     * Holds the notification list as LiveData; it is assigned in onCreate, so getNotification
     * cannot be used before then.
     */
    private EpgStatusViewModel viewModel;

    @Override
    public int onProvideTheme() {
        return R.style.Theme_TV_GuidedStep;
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new NotificationDetailStep();
    }

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        // Row ids are list indexes, so the focused row's id picks which notification the panel
        // shows.
        showNotification((int)action.getId());
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        Context context = getContext();
        // Placeholder row, replaced when the status observer in onStart calls setActions with the
        // loaded list.
        actions.add(new GuidedAction.Builder(context).title(R.string.loading).build());
    }

    /**
     * Returns null when the list has not loaded or the position is past its end; with three loaded
     * notifications, position 2 returns the third and position 3 returns null.
     */
    public ProgramNotification getNotification(int position) {
        List<ProgramNotification> commands = viewModel.getStatus().getValue();
        return commands != null && position < commands.size() ? commands.get(position) : null;
    }

    private void showNotification(int position) {
        NotificationDetailStep detailStep = (NotificationDetailStep)getGuidanceStylist();
        ProgramNotification notification = getNotification(position);
        if (notification != null) {
            detailStep.bindNotification(notification);
        }
        else {
            detailStep.bindProgram("", "");
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        ProgramNotification notification = getNotification((int)action.getId());
        if (notification != null) {
            // The callback reloads the status list once the actions fragment reports a completed
            // action such as a removal, and the status observer then rebuilds the rows.
            NotificationActionsFragment fragment = NotificationActionsFragment.newInstance(notification);
            fragment.setCallback(new SimpleCallback() {
                @Override
                public void onEvent() {
                    viewModel.loadStatus();
                }
            });
            RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(EpgStatusViewModel.class);
        // Observed with this fragment as lifecycle owner. The refreshNotifications flag is removed
        // after reloading so later changes to the map do not reload again for the same request.
        RefreshRegistry.getInstance().observe(this, new Observer<RefreshMap>() {
            @Override
            public void onChanged(RefreshMap value) {
                if (RefreshRegistry.contains(RefreshTarget.refreshNotifications)) {
                    viewModel.loadStatus();
                    RefreshRegistry.remove(RefreshTarget.refreshNotifications);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart against the view lifecycle, so rows are rebuilt whenever the
        // status list changes while the view exists. The observer of an earlier start is removed
        // first, so the view keeps only one.
        viewModel.getStatus().removeObservers(getViewLifecycleOwner());
        viewModel.getStatus().observe(getViewLifecycleOwner(), new Observer<List<ProgramNotification>>() {
            @Override
            public void onChanged(List<ProgramNotification> commands) {
                List<GuidedAction> actions = new ArrayList<>();

                if (commands != null && commands.size() > 0) {
                    Context context = getContext();

                    // pos counts rows so each action id equals the notification's index in
                    // commands, which getNotification relies on.
                    int pos = 0;

                    for (ProgramNotification notification : commands) {
                        // The row title joins the start label and time range with " • ", the
                        // description is the program title, and hasNext marks that clicking opens
                        // a further step.
                        actions.add(new GuidedAction.Builder(context)
                                .id(pos)
                                .icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_notification))
                                .title(notification.getStartLabel().concat(" • ").concat(notification.getTimeRange()))
                                .description(notification.title)
                                .hasNext(true)
                                .build());
                        pos++;
                    }
                }
                else {
                    // A null or empty list leaves actions empty and writes the no-data text into
                    // the guidance panel.
                    ProgramGuidance step = (ProgramGuidance)getGuidanceStylist();
                    step.bindProgram(getString(R.string.no_data), "");
                }

                setActions(actions);

                showNotification(0);
            }
        });
    }

    /**
     * Per-notification menu with channel search, program search and removal; it reads the
     * notification back from its arguments in each callback instead of keeping it in a field.
     */
    public static class NotificationActionsFragment extends BaseOptionsFragment {

        /**
         * Plain field, not stored in the arguments, so a fragment recreated by the system has
         * none; onComplete checks for null.
         */
        private SimpleCallback callback;

        public static NotificationActionsFragment newInstance(ProgramNotification notification) {
            NotificationActionsFragment fragment = new NotificationActionsFragment();
            Bundle bundle = new Bundle();
            // Stored under one key so onCreateActions, onGuidedActionClicked and onStart can each
            // read it back.
            bundle.putSerializable("notification", notification);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getContext();
            ProgramNotification notification = (ProgramNotification)getArguments().getSerializable("notification");
            // Ids 1 to 3 are the cases switched on in onGuidedActionClicked; the search rows carry
            // the channel name and program title as descriptions, which the click handler uses as
            // search text.
            actions.add(new GuidedAction.Builder(context)
                    .id(1)
                    .icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_search))
                    .title(R.string.search_playlistchannel)
                    .description(notification.channelName)
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(2)
                    .icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_search))
                    .title(R.string.search_epgprogram)
                    .description(notification.title)
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(3)
                    .icon(DrawableLoader.Images.getDrawable(context, R.drawable.tv_guidedaction_delete))
                    .title(R.string.remove_notification)
                    .build());
        }

        public void setCallback(SimpleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Only onComplete acts; a cancelled confirmation leaves this fragment open and the
            // list unchanged.
            ActionCallback actionCallback = new ActionCallback() {
                @Override
                public void onComplete() {
                    // Pops this fragment, then tells the list to reload when a callback has
                    // been set.
                    getParentFragmentManager().popBackStack();
                    if (callback != null) {
                        callback.onEvent();
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            ProgramNotification notification = (ProgramNotification)getArguments().getSerializable("notification");
            // Both searches pass the clicked row's description, the channel name for id 1 and the
            // program title for id 2, with different final arguments; id 3 asks for confirmation
            // and hands actionCallback the outcome.
            switch ((int)action.getId()) {
                case 1:
                    ActivityTvSearch.startSearch(this, action.getDescription().toString(), 2);
                    break;
                case 2:
                    ActivityTvSearch.startSearch(this, action.getDescription().toString(), 3);
                    break;
                case 3:
                    ProgramNotification.confirmRemoveNotification(getContext(), notification.title, notification.getId(), actionCallback);
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            ProgramNotification notification = (ProgramNotification)getArguments().getSerializable("notification");
            // Bound in onStart, after the guidance views exist, so the menu shows the same details
            // as the row it was opened from.
            NotificationDetailStep step = (NotificationDetailStep)getGuidanceStylist();
            step.bindNotification(notification);
        }

        @Override
        public GuidanceStylist onCreateGuidanceStylist() {
            return new NotificationDetailStep();
        }

    }

}
