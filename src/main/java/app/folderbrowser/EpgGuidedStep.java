/*
 * Shows one channel's program guide as a leanback guided step, with two lists that take turns in
 * the same action list. The program list has one header per day (ids -1, -2, …), each followed by
 * that day's programs (ids 0, 1, 2, … counting on across days). The day list starts with a back
 * action (id Integer.MIN_VALUE + 1), followed by the same day headers. hasBackAction tells which
 * list is showing; clicks and the left, right and back keys switch between the lists. Programs
 * come from an EpgChannelFilter observed in onCreate, and a program action's id is also its index
 * in the ProgramList.
 */
package app.folderbrowser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.GuidedActionsStylist;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import java.util.ArrayList;
import java.util.List;

import app.defaults.ProgramList;

import app.model.ProgramEvent;

import app.model.ProgramRecord;

import app.model.ProgramNotification;

import app.model.TimeSlot;

import app.tv.actions.RowAttachUtils;

import app.guidance.BaseOptionsFragment;

import app.guidance.ProgramGuidance;

import app.util2.ViewUtils;

import app.bookmarks.EpgChannelFilter;

import app.urlcheck.TaskExecutor;
import app.urlcheck.KeyDispatcher;
import app.urlcheck.ArgsRunnable;

import app.callback2.ActionCallback;
import app.callback2.SimpleCallback;

import app.display.DrawableLoader;

import androidx.lifecycle.Observer;

import com.calrinor.iptv.ui.tv.activities.MainCallbacks;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidanceStylist;

public class EpgGuidedStep extends BaseOptionsFragment
        implements KeyDispatcher.KeyListener {

    /**
     * Runs the data source that onCreate picks and submits.
     */
    public TaskExecutor listAdapter;
    /**
     * Holds the program, channel and category data; the inner stylists and presenters read it as
     * well.
     */
    public EpgChannelFilter viewModel;
    /**
     * Position in the program list, saved by showGroupList and restored by showEpgList; it is -1
     * until the first switch to the day list.
     */
    public int selectedIndex;

    /**
     * Builds the program list in display order: day header, that day's programs, next header, and
     * so on. For example, days with 2 and 3 programs give ids -1, 0, 1, -2, 2, 3, 4. The headers
     * are taken from the given list, but each day's programs are read from the view model's
     * current value at the same day position.
     */
    public final List buildEpgActions(final ProgramList programs) {
        Context context = getActivity();
        List actions = new ArrayList();
        if (programs != null) {
            // dayIndex starts at 1, so header ids start at -1 and never clash with program id 0.
            // The absolute header id is also the day's position in the day list, where the back
            // action sits at 0.
            int dayIndex = 1;
            int index = 0;
            for (ProgramList.ProgramDay day : (List<ProgramList.ProgramDay>) programs.getDays()) {
                // Add day label header
                actions.add(new GuidedAction.Builder(context)
                        .id(-dayIndex)
                        .title(day.getDateLabel())
                        .hasNext(true)
                        .build());

                // Add programs
                ArrayList<ProgramEvent> dayPrograms =
                        ((ProgramList.ProgramDay) viewModel.getProgramData().getValue().getDays().get(dayIndex - 1)).programs;
                dayIndex++;
                for (ProgramEvent program : dayPrograms) {
                    // Create guided action
                    actions.add(new GuidedAction.Builder(context)
                            .id((long) index)
                            .icon(DrawableLoader.getDrawable(context,
                                    R.drawable.lb_ic_guidedactions_item_chevron))
                            .title(program.getDisplayTitle())
                            .description(program.getTimeRange())
                            .hasNext(true)
                            .build());
                    // The program counter is not reset per day, so ids stay unique and match the
                    // flat order that ProgramList.get and indexOfActionAt use.
                    index++;
                }
            }
        }
        return actions;
    }

    /**
     * Builds the day list: the back action at position 0, then one header per day. The headers use
     * the same negative ids as in the program list, so a header clicked here can be found again
     * there with indexOfActionId.
     */
    public final List buildGroupActions() {
        Context context = getActivity();
        List actions = new ArrayList();
        ProgramList programs = viewModel.getProgramData().getValue();

        // Add back action
        actions.add(new GuidedAction.Builder(context)
                .id(Integer.MIN_VALUE + 1L)
                .title(R.string.back)
                .hasNext(true)
                .build());

        // Add day headers
        if (programs != null) {
            // Counts down from -1 so that day k gets id -k and sits at position k.
            int index = -1;
            for (ProgramList.ProgramDay day : (List<ProgramList.ProgramDay>) programs.getDays()) {
                actions.add(new GuidedAction.Builder(context)
                        .id((long) index)
                        .title(day.getDateLabel())
                        .hasNext(true)
                        .build());
                index--;
            }
        }
        return actions;
    }

    /**
     * Shows a single placeholder row until the program observer in onCreate replaces the actions.
     */
    @Override
    public void onCreateActions(List actions,
           Bundle savedInstanceState) {
        // Display placeholder
        actions.add(new GuidedAction.Builder(getContext())
                .title(R.string.loading)
                .build());
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        return new EpgActionStylist();
    }

    /**
     * Rebuilds the program list from the current data and re-selects the position that
     * showGroupList saved.
     */
    public final void showEpgList() {
        setActions(buildEpgActions(viewModel.getProgramData().getValue()));
        setSelectedActionPosition(selectedIndex);
    }

    public class EpgActionStylist extends GuidedActionsStylist {
        @Override
        public void onBindViewHolder(GuidedActionsStylist.ViewHolder vh, GuidedAction action) {
            super.onBindViewHolder(vh, action);

            // Resolve icon/text color according to group/program entry
            TextView titleView = vh.getTitleView();
            Context context = titleView.getContext();
            Integer icon = null;
            int color;
            // Negative ids cover both the day headers and the back action. They are centered and
            // yellow, with no icon.
            if (action.getId() < 0) {
                color = R.color.yellow_soft;
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            else {
                // Bind program icon
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                ProgramList programs = viewModel.getProgramData().getValue();
                if (programs != null) {
                    // A program's action id is its flat index in the ProgramList.
                    ProgramEvent program = programs.get((int) action.getId());

                    // The checks run in order. An active notification wins over future, current or
                    // past, and only the program airing now gets the live color.
                    if (viewModel.isChannelUsed(program)) {
                        icon = R.drawable.tv_guidedaction_notification_active;
                        color = R.color.white_soft;
                    } else if (program.isFuture()) {
                        icon = R.drawable.tv_guidedaction_time_future;
                        color = R.color.white_soft;
                    } else if (program.isCurrent()) {
                        icon = R.drawable.tv_guidedaction_live;
                        color = R.color.tv_live;
                    } else { // Past program
                        icon = R.drawable.tv_guidedaction_time_past;
                        color = R.color.white_soft;
                    }
                }
                else {
                    // With no data loaded yet, the row keeps the default color and gets no icon.
                    color = R.color.white_soft;
                }
            }

            // Bind title/description color
            titleView.setTextColor(context.getResources().getColor(color));
            vh.getDescriptionView().setTextColor(context.getResources().getColor(color));

            // Bind icon
            vh.getIconView()
                    .setImageDrawable(icon != null ?
                            DrawableLoader.getDrawable(context, icon) : null);
        }
    }

    @Override
    public boolean isKeyEventsVisible() {
        // Enable key events dispatching
        return true;
    }

    /**
     * Finds the position of the first program action whose program contains time. For actions -1,
     * 0, 1, -2, 2 where program 2 contains time, it returns 4. It returns -1 when no program
     * matches or no actions exist.
     */
    public final int indexOfActionAt(long time) {
        List actions = getActions();

        // Match corresponding program
        int programIndex = 0;
        int actionIndex = 0;
        ProgramList programs = viewModel.getProgramData().getValue();
        if (actions != null) {
            for (GuidedAction action : (List<GuidedAction>) actions) {
                // The index only advances for program rows, because && skips the increment for
                // negative ids. This keeps programIndex in step with the flat program order.
                if (action.getId() >= 0 &&
                        programs.get(programIndex++).containsTime(time)) {
                    return actionIndex;
                }
                actionIndex++;
            }
        }
        return -1;
    }

    /**
     * Linear search for an action's position by id; it returns -1 if the id is absent.
     */
    public final int indexOfActionId(int id) {
        List actions = getActions();
        if (actions != null) {
            int index = 0;
            for (GuidedAction action : (List<GuidedAction>) actions) {
                if (action.getId() == id)
                    return index;
                index++;
            }
        }
        return -1;
    }

    /**
     * True only while the day list is showing, because only buildGroupActions puts the back id at
     * position 0.
     */
    public final boolean hasBackAction() {
        List actions = getActions();
        return actions != null &&
                actions.size() > 0 &&
                ((GuidedAction)actions.get(0)).getId() == Integer.MIN_VALUE + 1;
    }

    /**
     * Switches to the day list and selects the current program's day. It walks back from the
     * selection to the nearest header; header -2 gives position 2 in the day list. If the
     * selection is itself a header, that header is used. With nothing selected, selection falls to
     * position 0, the back action.
     */
    public final void showGroupList() {
        List actions = getActions();

        // Find selected group index
        int selectedGroup = 0;
        for (int i = getSelectedActionPosition(); i >= 0; i--) {
            if (((GuidedAction)actions.get(i)).getId() < 0) {
                selectedGroup =
                        (int) java.lang.Math.abs(((GuidedAction)actions.get(i)).getId());
                break;
            }
        }

        // Display groups list
        selectedIndex = getSelectedActionPosition();
        setActions(buildGroupActions());
        setSelectedActionPosition(selectedGroup);
    }

    /**
     * Headers and the back action pass null, which hides the program fields in the details panel.
     */
    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);

        // Bind program details
        ProgramEvent program = null;
        ProgramList programs = viewModel.getProgramData().getValue();
        if (programs != null && action.getId() >= 0)
            program = programs.get((int) action.getId());
        ((EpgDetailsPresenter)getGuidanceStylist()).bindProgramDetails(program);
    }

    /**
     * Handles four cases. The back action returns to the program list, and a program opens its
     * actions step. A header in the day list jumps to that header in the program list, and a
     * header in the program list opens the day list.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == Integer.MIN_VALUE + 1) {
            showEpgList();
        }
        else if (action.getId() >= 0) {
            // Display program details
            ProgramEvent program =
                    viewModel.getProgramData().getValue().get((int) action.getId());
            TimeSlot channel = viewModel.getChannelData().getValue();
            ProgramActionsStep actionsStep =
                    ProgramActionsStep.newInstance(channel.title, channel.startMillis,
                            program, viewModel.isChannelUsed(program));
            // Runs after ProgramActionsStep finishes a notification action. It waits for the view
            // model's next event before refreshing the row, so the icon is rebound with the
            // updated notification state.
            actionsStep.setListener(new SimpleCallback() {
                @Override
                public void onEvent() {
                    viewModel.addListener(new SimpleCallback() {
                        @Override
                        public void onEvent() {
                            // Refresh the clicked program's row
                            selectedIndex = findActionPositionById(action.getId());
                            // The row is looked up by id again, because the list may have been
                            // rebuilt since the click. Its position also becomes the saved
                            // selection.
                            notifyActionChanged(selectedIndex);
                        }
                    });
                }
            });
            // The outer step passes the channel's title and startMillis, plus whether the program
            // already has a notification, which decides between the add and remove actions.
            RowAttachUtils.attachFragment(getParentFragmentManager(), actionsStep);
        }
        else if (hasBackAction()) {
            // Display programs
            setActions(buildEpgActions(viewModel.getProgramData().getValue()));

            // Select clicked day header
            int index = indexOfActionId((int) action.getId());
            // Uses the header's position in the freshly built program list, not its position in
            // the day list.
            setSelectedActionPosition(index);
        }
        else {
            showGroupList();
        }
    }

    /**
     * Bundle keys read in onCreate: MODE picks the data source, UID builds the view model, and
     * TIME picks the program selected first.
     */
    static class Arg {
        static final String MODE = "mode";
        static final String UID = "uid";
        static final String TIME = "time";
    }

    public static EpgGuidedStep newInstance(boolean languageMode, long channelUid, long time) {
        Bundle args = new Bundle();
        args.putBoolean(Arg.MODE, languageMode);
        args.putLong(Arg.UID, channelUid);
        args.putLong(Arg.TIME, time);
        EpgGuidedStep fragment = new EpgGuidedStep();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Secondary step for one program. Ids 1 and 2 start searches using the action description as
     * the query. Ids 3 and 4 change notifications and are offered only for future programs.
     */
    static public class ProgramActionsStep extends BaseOptionsFragment {

        static class Arg  {
            final static String EPG_PROGRAM = "epg_program";
            final private static String CHANNEL_NAME = "channel_name";
            final private static String CHANNEL_UID = "channel_uid";
            final private static String HAS_NOTIFICATION = "has_notification";
        }

        public static ProgramActionsStep
        newInstance(String channelName, Long epgChannelUid, ProgramEvent program,
                    boolean hasNotification) {
            Bundle args = new Bundle();
            args.putString(Arg.CHANNEL_NAME, channelName);
            args.putLong(Arg.CHANNEL_UID, epgChannelUid);
            // ProgramEvent travels in the bundle by serialization, so each read in this step gets
            // the program back from its arguments.
            args.putSerializable(Arg.EPG_PROGRAM, program);
            args.putBoolean(Arg.HAS_NOTIFICATION, hasNotification);
            ProgramActionsStep step = new ProgramActionsStep();
            step.setArguments(args);
            return  step;
        }

        /**
         * Title is the program, description is its uppercased time range, and the breadcrumb is
         * the channel name.
         */
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            ProgramEvent program = (ProgramEvent)
                    getArguments().getSerializable(Arg.EPG_PROGRAM);

            // Display program details
            return new GuidanceStylist.Guidance(program.getDisplayTitle(),
                    program.getTimeRange().toUpperCase(),
                    getArguments().getString(Arg.CHANNEL_NAME),
                    DrawableLoader.getDrawable(getActivity(), R.drawable.tv_guidestep_info));
        }

        @Override
        public void onCreateActions(List actions,
                                    Bundle savedInstanceState) {
            Context context = getContext();
            ProgramEvent program = (ProgramEvent)
                    getArguments().getSerializable(Arg.EPG_PROGRAM);

            // Search channel action
            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_search))
                    .title(R.string.search_playlistchannel)
                    .description(getArguments().getString(Arg.CHANNEL_NAME))
                    .build());

            // Search program action
            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(DrawableLoader.getDrawable(context, R.drawable.tv_guidedaction_search))
                    .title(R.string.search_epgprogram)
                    .description(program.title)
                    .build());

            // Schedule action
            if (program.isFuture() ) {
                // Remove notification
                if (getArguments().getBoolean(Arg.HAS_NOTIFICATION)) {
                    // HAS_NOTIFICATION decides which one of ids 3 and 4 is offered; a program that
                    // is not in the future gets neither.
                    actions.add(new GuidedAction.Builder(context)
                            .id(4L)
                            .icon(DrawableLoader.getDrawable(context,
                                    R.drawable.tv_guidedaction_delete))
                            .title(R.string.remove_notification)
                            .build());
                }
                else { // Add notification
                    actions.add(new GuidedAction.Builder(context)
                            .id(3L)
                            .icon(DrawableLoader.getDrawable(context,
                                    R.drawable.tv_guidedaction_new))
                            .title(R.string.add_notification)
                            .build());
                }
            }
        }

        // Program notification callback
        public SimpleCallback listener;
        /**
         * Must be set before a notification action completes, because onComplete calls it
         * unconditionally.
         */
        public void setListener(SimpleCallback listener) { this.listener = listener;}

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Handle notification actions result
            ActionCallback cb = new ActionCallback() {
                // Pops this step first and then calls the listener, so the outer step's refresh
                // runs with its own list back in front.
                @Override
                public void onComplete() {
                    // Dismiss actions panel/step
                    getParentFragmentManager().popBackStack();

                    // Callback to reassign program list
                    listener.onEvent();
                }
                @Override
                public void onCancel() {
                    // Do nothing
                }
            };

            // Handle actions
            ProgramEvent program = (ProgramEvent)
                    getArguments().getSerializable(Arg.EPG_PROGRAM);
            // The description of id 1 is the channel name and that of id 2 is the program title,
            // so each search uses the text shown on its row.
            switch ((int) action.getId()) {
                // Search channel
                case 1:
                    ActivityTvSearch.startSearch(this,
                            action.getDescription().toString(),
                            2
                    );
                    break;

                // Search program
                case 2:
                    ActivityTvSearch.startSearch(this,
                            action.getDescription().toString(),
                            3
                    );
                    break;

                // Passes the channel uid from the arguments together with the program. Both
                // notification cases share cb, so only a completed action closes the step and
                // triggers the refresh.
                case 3:
                    ProgramNotification.confirmAddNotification(
                            getContext(),
                            getArguments().getLong(Arg.CHANNEL_UID),
                            program,
                            cb);
                    break;

                case 4:
                    ProgramNotification.
                            addNotification(getContext(),
                                    getArguments().getString(Arg.CHANNEL_NAME),
                                    program,
                                    cb
                            );
                    break;
            }
        }
    }

    /**
     * Fills the details panel from the view model's category and channel, plus the program passed
     * in.
     */
    public class EpgDetailsPresenter extends ProgramGuidance {

        public void bindProgramDetails(ProgramEvent program) {
            ProgramRecord category = viewModel.getCategoryData().getValue();
            TimeSlot channel = viewModel.getChannelData().getValue();
            if (category != null) {
                epgNameView.setText(category.url);
            }
            if (channel != null) {
                iconView.loadChannel(channel.title, channel.category);

                // Bind channel name
                channelNameView.setText(channel.title);
            }

            // A null program hides all five program fields. Otherwise setTextOrHide shows each
            // field or hides it, depending on the value it is given.
            if (program != null) {
                // Bind day
                ViewUtils.setTextOrHide(dayView, program.getDayLabel());

                // Bind display title
                ViewUtils.setTextOrHide(timeView, program.getDisplayTitle());

                // Bind program title
                ViewUtils.setTextOrHide(titleView, program.title);

                // Bind program description
                ViewUtils.setTextOrHide(descriptionView, program.desc);

                // Bind program category
                ViewUtils.setTextOrHide(categoryView, program.status.value.toUpperCase());
            }
            else {
                // Hide day
                ViewUtils.setVisible(dayView, false);

                // Hide display title
                ViewUtils.setVisible(timeView, false);

                // Hide program title
                ViewUtils.setVisible(titleView, false);

                // Hide details
                ViewUtils.setVisible(descriptionView, false);

                 // Hide program category
                ViewUtils.setVisible(categoryView, false);
            }
        }
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_TV_GuidedStep;
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new EpgDetailsPresenter();
    }

    /**
     * Shows the loading state until the observer binds programs or the empty-channel info.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EpgDetailsPresenter presenter =
                (EpgDetailsPresenter)getGuidanceStylist();
        presenter.showLoading();
    }

    /**
     * Registers for key events only when the host activity implements MainCallbacks; onDetach
     * removes the same registration.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainCallbacks)
            ((MainCallbacks)activity).addKeyListener(this);
    }

    @Override
    public void onDetach() {
        // Removes the listener before super.onDetach, while getActivity still returns the host.
        Activity activity = getActivity();
        if (activity instanceof MainCallbacks)
            ((MainCallbacks) activity).removeKeyListener(this);
        super.onDetach();
    }

    /**
     * Left or back on the day list returns to the program list, and right on the program list
     * opens the day list. It returns false in every case.
     */
    @Override
    public boolean onKeyEventsKeyDown(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (hasBackAction())
                    showEpgList();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!hasBackAction())
                    showGroupList();
                break;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the view model, starts observing it, and only then submits the load, so the
        // first result reaches an observer that is already registered.
        super.onCreate(savedInstanceState);

        // No program selected yet
        selectedIndex = -1;
        listAdapter = new TaskExecutor();

        // Observe program list
        viewModel = new EpgChannelFilter(getArguments().getLong(Arg.UID));
        // The activity is the lifecycle owner, so callbacks can arrive while this fragment is not
        // added; showPrograms returns early in that case.
        viewModel.getProgramData().observe(getActivity(), new Observer() {
            @Override
            public void onChanged(Object programs) {
                showPrograms((ProgramList) programs);
            }
            public void showPrograms(ProgramList programs) {
                if (!isAdded())
                    return;
                // A non-empty list builds the program rows and selects the one airing at TIME. A
                // null or empty list shows the channel info instead and clears all rows, including
                // the placeholder.
                if (programs != null && programs.size() > 0) {
                    // Display programs
                    setActions(buildEpgActions(programs));

                    // Select program at given time
                    setSelectedActionPosition(indexOfActionAt(
                            getArguments().getLong(Arg.TIME)));
                }
                else {
                    // Fill information for empty channel
                    TimeSlot channel = viewModel.getChannelData().getValue();
                    // Falls back to empty strings when no channel has loaded yet.
                    String channelName = channel != null ? channel.title : "";
                    String categoryKey = channel != null ? channel.category : "";
                    ((EpgDetailsPresenter)getGuidanceStylist())
                            .bindProgram(channelName, categoryKey);

                    // Clear program actions
                    setActions(new ArrayList<GuidedAction>());
                }
            }
        });

        // Load programs
        boolean isLanguageGroup = getArguments().getBoolean(Arg.MODE);
        // MODE true loads from the view model's secondary data source, otherwise its main one.
        ArgsRunnable dataSource = isLanguageGroup ?
                viewModel.createSecondaryDataSource() :
                viewModel.createDataSource();
        listAdapter.submit(dataSource);
    }
}
