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

import o00000O0.OooOo00_2;
import o000000O.OooOOOO_2;
import o000000O.OooOOO_2;

/**
 * Lists program notifications from EpgStatusViewModel. Each row's id is its position in the loaded
 * list, and both focus and click use that id to look the notification up again.
 */
public class NotificationsFragment extends BaseOptionsFragment {

    /**
     * Guidance panel that shows one notification and uses the notifications string as its heading.
     */
    public static class NotificationDetailStep extends ProgramGuidance {

        @Override
        public View OooO0OO(LayoutInflater layoutInflater, ViewGroup container, OooOOO_2.super__2 guidanceBuilder) {
            View view = super.OooO0OO(layoutInflater, container, guidanceBuilder);
            epgNameView.setText(container.getContext().getString(R.string.notifications));
            return view;
        }

        /**
         * A null notification hides the day, time, title, description and category views. A
         * non-null one shows the channel name and icon and fills the text fields.
         */
        public void bindNotification(ProgramNotification notification) {
            if (notification != null) {
                ViewUtils.setVisible(channelNameView, true);
                ViewUtils.setVisible(iconView, true);
                channelNameView.setText(notification.channelName);
                iconView.bindProgram(notification.channelName, notification.playlistChannel);

                ViewUtils.setText(dayView, notification.getStartLabel());

                ViewUtils.setText(bindProgram, TimeUtils.formatHourMinuteRange(notification.startTime, notification.endTime));

                ViewUtils.setText(showLoading, notification.title);
                ViewUtils.setText(descriptionView, notification.description);
            }
            else {
                ViewUtils.setVisible(dayView, false);
                ViewUtils.setVisible(bindProgram, false);
                ViewUtils.setVisible(showLoading, false);
                ViewUtils.setVisible(descriptionView, false);
                ViewUtils.setVisible(categoryView, false);
            }
        }

    }

    private EpgStatusViewModel viewModel;

    @Override
    public int oo000o() {
        return R.style.Theme_TV_GuidedStep;
    }

    @Override
    public OooOOO_2 ooOO() {
        return new NotificationDetailStep();
    }

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    /**
     * Keeps the detail panel in step with the focused row by treating the row id as a list
     * position.
     */
    @Override
    public void OooO00o(OooOOOO_2 action) {
        super.OooO00o(action);
        showNotification((int)action.ʻ());
    }

    @Override
    public void OooooOo(@NonNull List<OooOOOO_2> actions, Bundle savedInstanceState) {
        Context context = getContext();
        actions.add(new OooOOOO_2.super__2(context).OooOOOO(R.string.loading).OooOOo0());
    }

    /**
     * Returns null while the list is not loaded or when position is at or past its size.
     */
    public ProgramNotification getNotification(int position) {
        List<ProgramNotification> commands = viewModel.getStatus().OooO0Oo();
        return commands != null && position < commands.size() ? commands.get(position) : null;
    }

    /**
     * When no notification exists at the position, the panel is cleared with empty strings
     * instead.
     */
    private void showNotification(int position) {
        NotificationDetailStep detailStep = (NotificationDetailStep)OoooO0O();
        ProgramNotification notification = getNotification(position);
        if (notification != null) {
            detailStep.bindNotification(notification);
        }
        else {
            detailStep.bindProgram("", "");
        }
    }

    @Override
    public void o00O0O(OooOOOO_2 action) {
        // The row id is a list position, so a reload between building the rows and this click
        // could resolve it to a different notification.
        ProgramNotification notification = getNotification((int)action.ʻ());
        if (notification != null) {
            NotificationActionsFragment fragment = NotificationActionsFragment.newInstance(notification);
            // The callback reloads the status after a removal completes, so the removed
            // notification leaves the list.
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
        // Observed with the activity as lifecycle owner. The refreshNotifications flag is removed
        // after reloading so later changes to the map do not reload again for the same request.
        RefreshRegistry.getInstance().observe(getActivity(), new OooOo00_2<RefreshMap>() {
            @Override
            public void onChanged(RefreshMap value) {
                if (RefreshRegistry.contains(RefreshTarget.refreshNotifications)) {
                    viewModel.loadStatus();
                    RefreshRegistry.remove(RefreshTarget.refreshNotifications);
                }
            }
        });
        viewModel = new ViewModelProvider(this).get(EpgStatusViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart against the view lifecycle, so rows are rebuilt whenever the
        // status list changes while the view exists.
        viewModel.getStatus().observe(getViewLifecycleOwner(), new OooOo00_2<List<ProgramNotification>>() {
            @Override
            public void onChanged(List<ProgramNotification> commands) {
                List<OooOOOO_2> actions = new ArrayList<>();

                if (commands != null && commands.size() > 0) {
                    Context context = getContext();

                    // pos starts at 0 and rises by one per notification, so row ids match indexes
                    // into commands and getNotification.
                    int pos = 0;

                    for (ProgramNotification notification : commands) {
                        actions.add(new OooOOOO_2.super__2(context)
                                .OooOO0O(pos)
                                .OooOO0(OooO.super__2.ʻ(context, R.drawable.tv_guidedaction_notification))
                                .OooOOOo(notification.getStartLabel().concat(" • ").concat(notification.getTimeRange()))
                                .OooO0OO(notification.title)
                                .OooO(true)
                                .OooOOo0());
                        pos++;
                    }
                }
                else {
                    // With no notifications the panel shows no_data and the row list is set to
                    // empty.
                    ProgramGuidance step = (ProgramGuidance)OoooO0O();
                    step.bindProgram(getString(R.string.no_data), "");
                }

                o0OO00O(actions);

                // After every rebuild the panel shows the first notification. With an empty list,
                // getNotification returns null and the panel is cleared.
                showNotification(0);
            }
        });
    }

    /**
     * Actions for a single notification. The notification travels in the arguments, so it is read
     * back from there rather than kept in a field.
     */
    public static class NotificationActionsFragment extends BaseOptionsFragment {

        private SimpleCallback callback;

        public static NotificationActionsFragment newInstance(ProgramNotification notification) {
            NotificationActionsFragment fragment = new NotificationActionsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("notification", notification);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void OooooOo(@NonNull List<OooOOOO_2> actions, Bundle savedInstanceState) {
            Context context = getContext();
            ProgramNotification notification = (ProgramNotification)getArguments().getSerializable("notification");
            // Row ids 1 to 3 must match the cases in o00O0O.
            actions.add(new OooOOOO_2.super__2(context)
                    .OooOO0O(1)
                    .OooOO0(OooO.super__2.ʻ(context, R.drawable.tv_guidedaction_search))
                    .OooOOOO(R.string.search_playlistchannel)
                    .OooO0OO(notification.channelName)
                    .OooOOo0());
            actions.add(new OooOOOO_2.super__2(context)
                    .OooOO0O(2)
                    .OooOO0(OooO.super__2.ʻ(context, R.drawable.tv_guidedaction_search))
                    .OooOOOO(R.string.search_epgprogram)
                    .OooO0OO(notification.title)
                    .OooOOo0());
            actions.add(new OooOOOO_2.super__2(context)
                    .OooOO0O(3)
                    .OooOO0(OooO.super__2.ʻ(context, R.drawable.tv_guidedaction_delete))
                    .OooOOOO(R.string.remove_notification)
                    .OooOOo0());
        }

        public void setCallback(SimpleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void o00O0O(OooOOOO_2 action) {
            ActionCallback actionCallback = new ActionCallback() {
                @Override
                public void onComplete() {
                    // Pops this fragment, then tells the list to reload. setCallback must have
                    // been called before a removal can complete.
                    getParentFragmentManager().o0000Oo0();
                    callback.onEvent();
                }

                @Override
                public void onCancel() {

                }
            };
            ProgramNotification notification = (ProgramNotification)getArguments().getSerializable("notification");
            // Ids 1 and 2 both open ActivityTvSearch, passing 2 and 3 respectively as its last
            // argument. Id 3 asks for confirmation before removing the notification.
            switch ((int)action.ʻ()) {
                case 1:
                    ActivityTvSearch.startSearch(this, action.OooO().toString(), 2);
                    break;
                case 2:
                    ActivityTvSearch.startSearch(this, action.OooO().toString(), 3);
                    break;
                case 3:
                    ProgramNotification.confirmRemoveNotification(getContext(), notification.title, notification.getId(), actionCallback);
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // The detail panel is rebound from the arguments on every start.
            ProgramNotification notification = (ProgramNotification)getArguments().getSerializable("notification");
            NotificationDetailStep step = (NotificationDetailStep)OoooO0O();
            step.bindNotification(notification);
        }

        @Override
        public OooOOO_2 ooOO() {
            return new NotificationDetailStep();
        }

    }

}
