/*
 * Shows a sliding TV channel browser over the player, built from three panels: a tab column, a
 * channel grid, and a program guide with a day column. Focusing a channel queues it on the host's
 * PlaybackController. After a 300 ms pause, checkProgramsAvailable loads that channel's programs
 * in a PostTask and slides the guide in or out. LiveData observers keep the grids in step with the
 * EPG cache, the channel queue and the playlist model. D-pad keys move focus between the columns
 * through three Handlers. An optional DelayedAction closes the fragment after a period without
 * input.
 */
package app.player.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.widgets.ExtendedProgressView;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.ArrayList;
import java.util.List;

import android.view.ContextThemeWrapper;

import app.guide.ChannelListAdapter;
import app.guide.FavoriteChannelAdapter;
import app.guide.ProgramListAdapter;
import app.guide.DayListAdapter;

import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.model.ProgramNotification;
import app.model.ProgramRecord;
import app.model.TimeSlot;

import app.callback2.ActionCallback;

import app.util2.DeviceInfo;
import app.util2.TimeUtils;
import app.util2.DialogUtils;
import app.util2.AndroidUtils;

import app.urlcheck.DelayedAction;

import app.common.AppSettings;

import app.cast.BaseCastActivity;

import app.dashboard.StateFragment;

import app.defaults.ProgramList;

import app.epg.ChannelNameIndex;
import app.epg.loader.ProgramLoader;

import app.task.PostTask;

import app.ui.recycler.RendererAdapter;
import app.ui.recycler.ViewEventListener;

import app.display.DrawableLoader;

import androidx.lifecycle.Observer;

/**
 * Needs a host activity that implements PlayerHost, because onAttach casts to it. Every panel
 * method assumes onCreate has computed the widths and onCreateView has bound the views.
 */
public class ChannelListFragment extends StateFragment implements View.OnClickListener {

    /**
     * Records which column last took focus. onKeyEvent reads it to decide where LEFT and RIGHT go
     * from a program or day row. The Handlers and move methods set it.
     */
    public enum FocusColumn {
        tabs,
        channels,
        programs,
        days
    }
    /**
     * onCreate fills these four pixel widths. programsWidth is whatever is left after the tabs and
     * the list: for example 1920 - 120 - 600 = 1200.
     */
    public int listWidth;
    public int programsWidth;
    public int screenWidth;
    public int tabsWidth;
    public ExtendedProgressView channelProgress;
    /**
     * Set once in onCreate from the orientation. isPlaying returns it unchanged.
     */
    public boolean portrait;
    public IconChannelView channelIcon;
    public PlaylistSource playlistSection;
    public FocusColumn focusColumn = FocusColumn.channels;
    /**
     * Posted on uiHandler 300 ms after a channel is queued. playChannel clears uiHandler before
     * each post, so only the last channel focused in a fast scroll triggers a program reload.
     */
    public Runnable hideProgramsTask = () -> restoreProgramsPanel();
    public ImageButton closeButton;
    public Handler uiHandler;
    public String playlistGroup;
    /**
     * Stays null unless the auto-close setting is positive. stopCountdown calls schedule on it for
     * every touch, click, key and resume. onPause, the groups dialog and the future-program click
     * call cancel on it.
     */
    public DelayedAction countdownTimer;

    public static ChannelListFragment newInstance() {
        return new ChannelListFragment();
    }

    // true while the programs panel is slid in
    public boolean programsHidden;
    public AppCompatImageButton groupsButton;
    /**
     * Returning false lets the touch carry on to the view, so the countdown is reset without
     * consuming the touch.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            stopCountdown();
            return false;
        }
    };

    /**
     * The ProgramEvent renderer registered on programAdapter. playChannel toggles its selection
     * flag.
     */
    public ProgramListAdapter programLoader;
    /**
     * The last program row that changed focus, or the program found at the current time after a
     * load. moveToProgramList and indexOfCurrentProgram use it to restore focus.
     */
    public ProgramEvent selectedProgram;

    public View bookmarksTab;
    public View historyTab;
    public View viewAllTab;

    public View rootView;
    public View tabsContainer;
    public View channelsContainer;
    public View programsContainer;
    public VerticalGridView channelsGrid;
    public VerticalGridView programsGrid;
    public VerticalGridView daysGrid;

    public RendererAdapter channelAdapter;
    public RendererAdapter programAdapter;
    public RendererAdapter dayAdapter;
    public PlayerHost playerCallback;

    private PlayerActivity getPlayerActivity() { return (PlayerActivity)getActivity(); }

    /**
     * Each message's what field carries an adapter position. The message is handled on a later
     * pass of the main loop, after setSelectedPosition has had a chance to lay out that row. If
     * the row still has no view, nothing is focused.
     */
    public Handler channelHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message item) {
            View channelView = channelsGrid.getLayoutManager().findViewByPosition(item.what);
            if (channelView != null) {
                focusView(channelView);
            }
            return true;
        }
    });

    /**
     * Same as channelHandler, but for the program grid. It also marks the programs column as
     * focused, though only when a view was found.
     */
    public Handler programHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message item) {
            View programView = programsGrid.getLayoutManager().findViewByPosition(item.what);
            if (programView != null) {
                focusView(programView);
                focusColumn = FocusColumn.programs;
            }
            return true;
        }
    });

    /**
     * Focuses the day row at the message's position. It does not change focusColumn;
     * moveToPrograms sets that to days itself.
     */
    public Handler dayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message item) {
            View dayView = daysGrid.getLayoutManager().findViewByPosition(item.what);
            if (dayView != null) {
                focusView(dayView);
            }
            return true;
        }
    });

    /**
     * setupTabLayout must run first. It parks the panels offscreen and sizes the guide, and the
     * two animations then slide the tabs and channels in from those positions.
     */
    private void layoutPanels() {
        setupTabLayout();
        fadeTabsIn();
        showChannelsPanel();
    }

    /**
     * Runs from onDestroyView and slides every panel back offscreen.
     */
    private void resetViews() {
        slideTabsOut();
        slideChannelsOut();
        hideProgramsPanel();
    }

    /**
     * Despite its name, this calls schedule, not cancel. It is a no-op when auto-close is
     * disabled.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.schedule();
        }
    }

    /**
     * A translation of -listWidth moves the channel list left by its full width, so it ends up
     * just past its own left edge.
     */
    public final void slideChannelsOut() {
        channelsContainer
                .animate()
                .setDuration(300)
                .translationX(-listWidth)
                .start();
    }

    public final void slideTabsOut() {
        tabsContainer
                .animate()
                .setDuration(300)
                .translationX(-tabsWidth)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    /**
     * Acts only while programsHidden is true, which means the guide is on screen. It translates
     * the guide by screenWidth so it leaves past the right edge. The program items are cleared
     * only in the end action, so the list does not visibly empty while it is still sliding.
     */
    public final void hideProgramsPanel() {
        if (programsHidden) {
            programsContainer.clearAnimation();
            programsContainer.animate()
                    .setDuration(300)
                    .translationX(screenWidth)
                    .withEndAction(() -> refreshChannelAdapter())
                    .start();

            programsHidden = false;
        }
    }

    public final void showChannelsPanel() {
        channelsContainer.clearAnimation();
        channelsContainer.animate()
                .setDuration(300)
                .translationX(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Acts only when the guide is off screen. It stops at tabsWidth + listWidth, directly right of
     * the channel list. With the widths from onCreate (120 + 600 = 720, plus 1200) the guide's
     * right edge lands exactly on 1920.
     */
    public final void showProgramsPanel() {
        if (!programsHidden) {
            programsContainer.clearAnimation();
            programsContainer.animate().setDuration(300)
                    .translationX(tabsWidth + listWidth)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
            programsHidden = true;
        }
    }

    /**
     * checkProgramsAvailable returns true only after it has started a load, and that load's
     * onFinish then shows or hides the guide. Any false result (portrait, no queued channel, no
     * schedule mapping) hides the guide at once.
     */
    public final void restoreProgramsPanel() {
        if (!checkProgramsAvailable()) {
            hideProgramsPanel();
        }
    }

    /**
     * Scrolls the grid to the row, then queues a focus request for it through channelHandler.
     */
    public final void selectChannel(int channelIndex) {
        channelsGrid.setSelectedPosition(channelIndex);
        Message message = channelHandler.obtainMessage(channelIndex);
        channelHandler.sendMessage(message);
    }

    /**
     * indexOfChannel falls back to position 0, so a null or unknown channel selects the first row.
     */
    public final void selectChannelItem(PlaylistChannel channel) {
        selectChannel(indexOfChannel(channel));
        focusColumn = FocusColumn.channels;
    }

    /**
     * Makes the view focusable in touch mode only for the requestFocus call, so focus can move
     * even while the device is in touch mode. It then clears that flag again.
     */
    public final void focusView(View rootView) {
        if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setFocusableInTouchMode(false);
        }
    }

    /**
     * Focuses the queued channel, not the channel being played. These differ while the user is
     * browsing.
     */
    public final void moveToChannels() {
        PlaylistChannel selectedChannel = playerCallback.getPlaybackState().getQueuedChannel();
        channelHandler.sendMessage(
                channelHandler.obtainMessage(
                        indexOfChannel(selectedChannel)
                ));
    }

    /**
     * Program selection is enabled only when the focused channel is the one actually playing.
     * Re-focusing the already queued channel neither re-queues it nor restarts the delay.
     * removeCallbacksAndMessages(null) also drops any other pending work on uiHandler.
     */
    public final void playChannel(PlaylistChannel channel) {
        PlaybackController controller = playerCallback.getPlaybackState();
        programLoader.setSelectionEnabled(AndroidUtils.objectsEqual(channel, controller.getCurrentChannel()));
        if (!AndroidUtils.objectsEqual(channel, controller.getQueuedChannel())) {
            controller.queueChannel(channel);
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(hideProgramsTask, 300);
        }
    }

    /**
     * The message comes from programHandler, but sendMessage retargets it to dayHandler. The day
     * row matching the selected program is focused, not a program row.
     */
    public final void moveToPrograms() {
        dayHandler.sendMessage(programHandler.obtainMessage(
                indexOfCurrentProgram()
        ));
        focusColumn = FocusColumn.days;
    }

    /**
     * Without a remembered program, focus goes to the grid itself and the grid chooses the row.
     */
    public final void moveToProgramList() {
        if (selectedProgram != null) {
            programHandler.sendMessage(programHandler.obtainMessage(
                    indexOfProgram(selectedProgram)));
        } else {
            programsGrid.requestFocus();
        }

        focusColumn = FocusColumn.programs;
    }

    public final void selectLiveChannel() {
        selectChannelItem(playerCallback.getPlaybackState().getCurrentChannel());
    }

    /**
     * The tab of the active section is disabled and made unfocusable, and the other two are
     * enabled, so the current tab cannot be picked again. The default branch covers playlist and
     * any other source. The request is queued with the current group, which may be null for the
     * full list.
     */
    public final void setPlaylistSection(PlaylistSource section) {
        this.playlistSection = section;

        switch (section) {
            case local_bookmarks: {
                viewAllTab.setEnabled(true);
                bookmarksTab.setEnabled(false);
                historyTab.setEnabled(true);
                viewAllTab.setFocusable(true);
                bookmarksTab.setFocusable(false);
                historyTab.setFocusable(true);
            }
            break;

            case history: {
                viewAllTab.setEnabled(true);
                bookmarksTab.setEnabled(true);
                historyTab.setEnabled(false);
                viewAllTab.setFocusable(true);
                bookmarksTab.setFocusable(true);
                historyTab.setFocusable(false);
            }
            break;

            default: {
                viewAllTab.setEnabled(false);
                historyTab.setEnabled(true);
                bookmarksTab.setEnabled(true);
                viewAllTab.setFocusable(false);
                bookmarksTab.setFocusable(true);
                historyTab.setFocusable(true);
            }
        }
        playerCallback.getPlaybackState().queueRequest(section, playlistGroup);
    }

    /**
     * Must run after onCreateView, because it touches the grids, and before bindTabs. Its
     * observers are registered against getViewLifecycleOwner, so they stop with the view.
     */
    public final void loadAdapters() {
        final FragmentActivity activity = getActivity();
        final PlaybackController playback = playerCallback.getPlaybackState();

        // A single decoration instance is shared by both the channel and program grids.
        if (DeviceInfo.showListDividers()) {
            DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(DrawableLoader.Images.getDrawable(activity, R.drawable.layer_player_devider));
            channelsGrid.addItemDecoration(decoration);
            programsGrid.addItemDecoration(decoration);
        }

        channelAdapter = new RendererAdapter();
        PlaylistModel playlistModel = PlaylistController.getInstance().getValue();
        // True only when a playlist model exists, its cursor is non-null and the cursor reports it
        // was modified.
        boolean showDetails = playlistModel != null && playlistModel.cursor != null
                && playlistModel.cursor.isModified();
        ChannelListAdapter channelRenderer = new ChannelListAdapter(
                PlaylistChannel.class,
                channelAdapter,
                showDetails);

        FavoriteChannelAdapter favoriteRenderer = new FavoriteChannelAdapter(channelAdapter);

        channelAdapter.registerRenderer(channelRenderer);
        channelAdapter.registerRenderer(favoriteRenderer);
        channelAdapter.setListener(new ViewEventListener() {
            @Override
            public void onBind(Object item, View view) {

            }

            @Override
            public void onAttach(Object item, View view) {

            }

            // Focus alone queues the channel and schedules the program reload. It does not open
            // the channel.
            @Override
            public void onFocusChanged(Object item, View view, boolean hasFocus, int position) {
                if (hasFocus) {
                    playChannel((PlaylistChannel)item);
                }
            }

            // When a cached entry exists for the channel key or the channel is on the dashboard, a
            // click opens it only in portrait. Otherwise every click opens it. The clicked row is
            // refocused either way.
            @Override
            public void onClick(Object item, View view) {
                PlaylistChannel channel = (PlaylistChannel) item;
                boolean willPlay = playerCallback.getPlaybackState().hasCachedEntry(channel.channelKey)
                        || channel.isOnDashboard();

                if (!willPlay || isPlaying()) {
                    openChannel(channel);
                }

                focusView(view);
            }

            @Override
            public void onLongClick(Object item, View view) {

            }
        });
        channelsGrid.setAdapter(channelAdapter);

        // Passes the adapter position of the child under the scroll deltas, together with the item
        // count, to the progress indicator. Any exception is printed and ignored, so a scroll
        // event cannot crash the list.
        channelsGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                try {
                    VerticalGridView grid = (VerticalGridView) view;
                    int firstItem = grid.getChildAdapterPosition(grid.findChildViewUnder(dx, dy));
                    channelProgress.setProgressRatio(firstItem, channelAdapter.getItemCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        programAdapter = new RendererAdapter();
        programLoader = new ProgramListAdapter(
                ProgramEvent.class,
                programAdapter,
                new ProgramListAdapter.ProgramStatusProvider() {
                    @Override
                    public boolean isLive(ProgramEvent item) {
                        return item.isCurrent();
                    }

                    @Override
                    public long getCurrentTime() {
                        return playerCallback.getPlaybackState().getPositionMs();
                    }

                    @Override
                    public boolean isCatchup(ProgramEvent item) {
                        // Current programs are never treated as catch-up, even when the channel's
                        // catch-up window covers them.
                        return !item.isCurrent() && playback.getQueuedChannel().isInCatchup(item);
                    }

                    @Override
                    public boolean hasNotification(ProgramEvent event) {
                        return playback.getScheduleModel().isInValidKeys(playback.getQueuedChannel(), event);
                    }
                });

        programAdapter.registerRenderer(programLoader);
        programAdapter.setListener(new ViewEventListener() {
            @Override
            public void onBind(Object item, View view) {
            }

            @Override
            public void onAttach(Object item, View view) {

            }

            // Runs on both focus gain and loss, so selectedProgram is whichever program row last
            // changed focus.
            @Override
            public void onFocusChanged(Object item, View view, boolean hasFocus, int position) {
                selectedProgram = (ProgramEvent) item;
            }

            // There are three outcomes. A current program switches playback to the channel with
            // the active section. A finished program on a dashboard channel is played as a
            // recording. A future program leads to the notification flow. A past program on any
            // other channel does nothing.
            @Override
            public void onClick(Object item, View view) {
                ProgramEvent program = (ProgramEvent) item;
                PlaybackController playbackState = playerCallback.getPlaybackState();
                PlaylistChannel channel = playbackState.getQueuedChannel();
                if (program.isCurrent()) {
                    PlaylistController.setSource(playlistSection);
                    playerCallback.showChannel(channel, true, false);
                } else if (channel.isOnDashboard() && program.isFinished(channel)) {
                    playerCallback.playProgram(channel, program, true);
                } else if (program.isFuture()) {
                    // The timer is cancelled so the fragment does not auto-close while the
                    // notification dialog is open. The callback's onComplete reschedules it.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }

                    // Both branches check isAdded, because the dialog can finish after the
                    // fragment has been removed.
                    ActionCallback callback = new ActionCallback() {
                        @Override
                        public void onComplete() {
                            if (isAdded()) {
                                programAdapter.notifyDataSetChanged();
                                stopCountdown();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (isAdded()) {
                                playback.getScheduleModel().loadCrossData();
                            }
                        }
                    };

                    playerCallback.playChannel(channel, program, false);
                    // Whether the channel and program are already in the schedule model's valid
                    // keys decides the path. When they are, addNotification is called directly.
                    // Otherwise a confirmation dialog is shown, which also needs the channel id
                    // and its icon from the EPG cache.
                    if (playback.getScheduleModel().isInValidKeys(channel, program)) {
                        ProgramNotification.addNotification(getActivity(), channel.channelInfo.title, program, callback);
                    } else {
                        ProgramNotification.confirmAddNotificationWithTitle(getActivity(),
                                channel.getId(), channel.channelInfo.title, channel.resolveIcon(playback.getScheduleModel().getEpgCache().getValue()),  program, callback);
                    }
                }
            }

            @Override
            public void onLongClick(Object item, View view) {

            }
        });

        programsGrid.setAdapter(programAdapter);

        dayAdapter = new RendererAdapter();
        DayListAdapter dayRenderer = new DayListAdapter(ProgramList.ProgramDay.class, dayAdapter);
        dayAdapter.registerRenderer(dayRenderer);
        daysGrid.setAdapter(dayAdapter);
        dayAdapter.setListener(new ViewEventListener() {
            @Override
            public void onBind(Object item, View view) {

            }

            @Override
            public void onAttach(Object item, View view) {

            }

            @Override
            public void onFocusChanged(Object item, View view, boolean hasFocus, int position) {

            }

            @Override
            public void onLongClick(Object item, View view) {

            }

            // The day's date is passed through clearHourAndSmaller and compared with each
            // program's start time using a strict greater-than. A program starting exactly at that
            // value is skipped. When no program starts later, the click does nothing.
            @Override
            public void onClick(Object item, View view) {
                ProgramList.ProgramDay slice = (ProgramList.ProgramDay) item;

                // first program starting after the beginning of the chosen day
                int position = -1;
                for (int index = 0; index < programAdapter.getItems().size(); index++) {
                    ProgramEvent child = (ProgramEvent) programAdapter.getItem(index);
                    if (child.startTime > TimeUtils.clearHourAndSmaller(slice.getDate())) {
                        position = index;
                        break;
                    }
                }

                if (position > -1) {
                    programsGrid.setSelectedPosition(position);
                    programHandler.sendMessage(programHandler.obtainMessage(position));
                }
            }
        });

        // Every EPG cache change is pushed to both channel renderers and redraws the channel grid.
        // Only when the schedule model reports it is running is the current program reset and the
        // guide reloaded.
        playback.getScheduleModel().getEpgCache().observe(getViewLifecycleOwner(), new Observer<ChannelNameIndex>() {
            @Override
            public void onChanged(ChannelNameIndex channelKeyLongMap) {
                update(channelKeyLongMap);
            }

            private void update(ChannelNameIndex indexes) {
                channelRenderer.setScheduleMap(indexes);
                favoriteRenderer.setScheduleMap(indexes);
                channelsGrid.getAdapter().notifyDataSetChanged();
                if (playerCallback.getPlaybackState().getScheduleModel().isRunning())  {
                    playerCallback.getPlaybackState().resetCurrentProgram();
                    restoreProgramsPanel();
                }
            }
        });

        // The queue's list fully replaces the channel items. A null list leaves the grid empty
        // without reselecting or reloading. Otherwise the playing channel is reselected and its
        // programs are reloaded.
        playback.getEventQueue().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List channelList) {
                update(channelList);
            }

            private void update(List channels) {
                channelAdapter.clearItems();
                if (channels != null) {
                    channelAdapter.addItems(channels);
                    playerCallback.getPlaybackState().resetCurrentProgram();
                    selectChannelItem(playerCallback.getPlaybackState().getCurrentChannel());
                    restoreProgramsPanel();
                }
            }
        });

        // Only the groups button icon follows the model: the active icon is shown while the model
        // has a group.
        PlaylistController.getInstance().observe(getViewLifecycleOwner(), new Observer<PlaylistModel>() {

            @Override
            public void onChanged(PlaylistModel playlistModel) {
                update(playlistModel);
            }

            private void update(PlaylistModel model) {
                groupsButton.setImageDrawable(DrawableLoader.Images.getDrawable(getActivity(),
                        model.hasGroup() ? R.drawable.ic_player_tab_group_active : R.drawable.ic_player_tab_group));
            }
        });
    }

    /**
     * Returns true when a load has been started, and false when nothing was started: portrait, no
     * queued channel, or a channel with neither a schedule mapping nor a dashboard entry. run
     * performs the load and onFinish applies the result to the views, showing the guide for a
     * non-empty list and hiding it otherwise.
     */
    public boolean checkProgramsAvailable() {
        if (isPlaying()) return false;

        final PlaylistChannel channel = playerCallback.getPlaybackState().getQueuedChannel();
        // No channel is queued while the list has none current.
        if (channel == null) return false;
        // May be null. A dashboard channel still loads, with a null entry id.
        final Long entryId = playerCallback.getPlaybackState().getScheduleModel().findChannelMapping(channel.channelKey);
        if (entryId != null || channel.isOnDashboard()) {
            PostTask.execute(new PostTask.PostCallback() {

                // Written by the loader callback in run and read in onFinish. It stays null if the
                // callback never fires, which leads to hideProgramsPanel.
                private ProgramList programList;

                @Override
                public void run() {
                    ProgramLoader.loadPrograms(entryId, channel.catchupDuration(), new ProgramLoader.Callback() {
                        @Override
                        public void onLoaded(ProgramRecord record, TimeSlot slot, ProgramList loadedList) {
                            programList = loadedList;
                        }
                    });
                }

                @Override
                public void onFinish() {
                    PlaybackController controller = playerCallback.getPlaybackState();
                    if (programList != null && programList.size() > 0) {
                        channelIcon.loadChannel(channel.getNameOrTitle(), channel.resolveIcon(controller.getScheduleModel().getEpgCache().getValue()));
                        channelIcon.invalidate();
                        programAdapter.clearItems();
                        programAdapter.addItems(programList);

                        dayAdapter.clearItems();
                        dayAdapter.addItems(programList.getDays());

                        // The playback position is used only when the queued channel is the
                        // playlist's current channel. Any other channel is matched against the
                        // application's current time.
                        long currentTime = AndroidUtils.objectsEqual(channel, PlaylistController.getInstance().getValue().currentChannel) ? controller.getPositionMs() : BaseApplication.getCurrentTime();

                        selectedProgram = programList.findAt(currentTime);
                        if (selectedProgram != null) {
                            int eventIndex = programAdapter.indexOf(selectedProgram);
                            programsGrid.setSelectedPosition(eventIndex);
                        }

                        showProgramsPanel();
                    } else {
                        hideProgramsPanel();
                    }
                }
            });

            return true;
        }

        return false;
    }

    /**
     * All tabs are hidden first. Having bookmarks shows bookmarks and view-all, having history shows history and
     * view-all, and both show all three. The closing setPlaylistSection call resets the enabled
     * state of every tab from the playlist model's source.
     */
    public final void bindTabs() {
        boolean hasBookmarks = playerCallback.getPlaybackState().hasBookmarks();
        boolean hasHistory = playerCallback.getPlaybackState().hasHistory();

        if (hasBookmarks || hasHistory) {
            bookmarksTab.setEnabled(true);
            historyTab.setEnabled(true);
            viewAllTab.setEnabled(false);
        }

        viewAllTab.setVisibility(View.GONE);
        bookmarksTab.setVisibility(View.GONE);
        historyTab.setVisibility(View.GONE);

        if (hasBookmarks) {
            bookmarksTab.setVisibility(View.VISIBLE);
            viewAllTab.setVisibility(View.VISIBLE);
        }

        if (hasHistory) {
            historyTab.setVisibility(View.VISIBLE);
            viewAllTab.setVisibility(View.VISIBLE);
        }

        viewAllTab.setOnClickListener(this);
        bookmarksTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);

        PlaylistModel cursor = PlaylistController.getInstance().getValue();
        setPlaylistSection(cursor.getSource());
    }

    /**
     * Clears only the program items, even though the name mentions channels. hideProgramsPanel
     * calls it after its slide ends.
     */
    public final void refreshChannelAdapter() {
        programAdapter.clearItems();
    }

    /**
     * Returns 0 for a null channel, an empty list, or a channel not in the adapter, so callers
     * always get a valid row when the list is non-empty.
     */
    public final int indexOfChannel(PlaylistChannel channel) {
        int foundIndex = 0;
        if (channel != null && channelAdapter.getItems().size() > 0) {
            int position = channelAdapter.indexOf(channel);
            if (position > -1) {
                foundIndex = position;
            }
        }
        return foundIndex;
    }

    /**
     * Matches the selected program's end time, not its start time, against each day's date after
     * clearHourAndSmaller. A program ending after the day boundary therefore selects the next day.
     * When nothing matches, it returns 0.
     */
    public final int indexOfCurrentProgram() {
        int foundIndex = 0;
        if (selectedProgram != null && dayAdapter != null) {
            for (int i = 0; i < dayAdapter.getItems().size(); i++) {
                ProgramList.ProgramDay program = (ProgramList.ProgramDay) dayAdapter.getItem(i);
                if (TimeUtils.clearHourAndSmaller(selectedProgram.endTime) == TimeUtils.clearHourAndSmaller(program.getDate()))
                {
                    foundIndex = i;
                    break;
                }
            }
        }

        return foundIndex;
    }

    public final int indexOfProgram(ProgramEvent program) {
        int foundIndex = 0;
        if (program != null && programAdapter.getItems().size() > 0) {
            int position = programAdapter.indexOf(program);
            if (position > -1) {
                foundIndex = position;
            }
        }

        return foundIndex;
    }

    public final void openChannel(PlaylistChannel channel) {
        PlaylistController.setSource(playlistSection);
        PlaylistController.setGroup(playlistGroup);
        playerCallback.showChannel(channel, true, false);
    }

    /**
     * Unlike indexOfChannel, this returns the raw indexOf result, which can be -1. The wrap checks
     * in onKeyEvent compare against it.
     */
    public final int currentChannelIndex() {
        return channelAdapter.indexOf(playerCallback.getPlaybackState().getQueuedChannel());
    }

    /**
     * Places each panel just outside its resting position and gives the guide the width left over
     * from onCreate. This must happen before the slide-in animations start.
     */
    public final void setupTabLayout() {
        tabsContainer.setTranslationX(-tabsWidth);
        channelsContainer.setTranslationX(-listWidth);
        programsContainer.setTranslationX(screenWidth);

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(programsWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        programsContainer.setLayoutParams(params);
    }

    // true in portrait orientation
    public final boolean isPlaying() {
        return this.portrait;
    }

    public final void fadeTabsIn() {
        tabsContainer
                .animate()
                .setDuration(300)
                .translationX(0)
                .start();
    }

    /**
     * Every click restarts the countdown before it is handled.
     */
    @Override
    public void onClick(View view) {
        stopCountdown();
        switch (view.getId()) {
            case R.id.button_close: {
                removeSelf();
            }
            break;
            case R.id.button_controls: {
                playerCallback.showControls();
            }
            break;

            case R.id.button_live: {
                selectLiveChannel();
            }
            break;

            // The localized full-list label is inserted at index 0, so index 0 means no group and
            // every other index maps straight into the array. For example, with groups News and
            // Sports, the array is FULL LIST, News, Sports; picking 2 sets playlistGroup to Sports
            // and requests the playlist section.
            case R.id.button_groups: {
                final Context activity = getActivity();
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                ArrayList<String> groups = new ArrayList<String>(playerCallback.getPlaybackState().getGroups());
                groups.add(0, activity.getString(R.string.full_list).toUpperCase());
                final String[] selectedGroups = groups.toArray(new String[groups.size()]);

                DialogUtils.ItemSelectCallback selectCallback = new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onItemSelected(int index, String itemText) {
                        stopCountdown();
                        if (index == 0) {
                            playlistGroup = null;
                        } else {
                            playlistGroup = selectedGroups[index];
                        }
                        setPlaylistSection(PlaylistSource.playlist);
                    }
                };

                DialogUtils.showListChoiceDialogOn(activity,
                        activity.getString(R.string.select_playlist_group),
                        selectedGroups,
                        selectCallback,
                        DialogUtils.createBuilder(new ContextThemeWrapper(activity, R.style.ThemeDialogPlayerMaterial))
                );

            }
            break;

            case R.id.tab_viewall: {
                setPlaylistSection(PlaylistSource.playlist);
            }
            break;

            case R.id.tab_bookmarks: {
                setPlaylistSection(PlaylistSource.local_bookmarks);
            }
            break;

            case R.id.tab_history: {
                setPlaylistSection(PlaylistSource.history);
            }
            break;

            // The fragment removes itself before the activity enters picture-in-picture.
            case R.id.button_pip: {
                removeSelf();
                getPlayerActivity().enterPip();
            }
            break;

            case R.id.root: {
                removeSelf();
            }
            break;

            default: break;
        }
    }

    /**
     * The cast failure is rethrown with the context's description, so a host that does not
     * implement PlayerHost fails at attach time, not later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            playerCallback = (PlayerHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IPlayer");
        }
    }

    /**
     * The widths are computed once here from the screen width and dimension resources. They are
     * not recalculated on later layout changes. The group starts from the playlist model, which
     * must be non-null here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context activity = getActivity();
        screenWidth = DeviceInfo.getScreenWidth();
        tabsWidth = activity.getResources().getDimensionPixelOffset(R.dimen.player_channels_tabs_width);
        listWidth = activity.getResources().getDimensionPixelOffset(R.dimen.player_channels_list_width);
        programsWidth = screenWidth - tabsWidth - listWidth;
        uiHandler = new Handler();
        programsHidden = false;
        portrait = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        playlistGroup = PlaylistController.getInstance().getValue().group;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout's params are not taken from the
        // container.
        rootView = inflater.inflate(R.layout.fragment_player_listchannels_tv, null);
        tabsContainer = rootView.findViewById(R.id.container_tabs);
        channelsContainer = rootView.findViewById(R.id.container_channels);
        programsContainer = rootView.findViewById(R.id.container_programs);
        channelsGrid = (VerticalGridView) rootView.findViewById(R.id.recyclerview_listchannels);
        channelProgress = (ExtendedProgressView) rootView.findViewById(R.id.listchannels_progress);
        channelIcon = (IconChannelView) rootView.findViewById(R.id.icon_channel);
        programsGrid = (VerticalGridView) rootView.findViewById(R.id.recyclerview_listprograms);
        daysGrid = (VerticalGridView) rootView.findViewById(R.id.recyclerview_listprogramsdays);
        viewAllTab = rootView.findViewById(R.id.tab_viewall);
        bookmarksTab = rootView.findViewById(R.id.tab_bookmarks);
        historyTab = rootView.findViewById(R.id.tab_history);
        groupsButton = (AppCompatImageButton) rootView.findViewById(R.id.button_groups);
        groupsButton.setVisibility(PlaylistController.hasGroups() ? View.VISIBLE : View.GONE);

        closeButton = (ImageButton)rootView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);
        groupsButton.setOnClickListener(this);

        rootView.findViewById(R.id.button_controls).setOnClickListener(this);
        rootView.findViewById(R.id.button_live).setOnClickListener(this);
        rootView.findViewById(R.id.button_pip).setOnClickListener(this);
        rootView.findViewById(R.id.root).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.day))
                .setText(TimeUtils.formatWeekday(BaseApplication.getCurrentTime()).toUpperCase());

        // The setting is in seconds, and the multiplication by 1000L is done in long. For example,
        // 30 gives 30000 ms. The touch listeners are installed only when auto-close is on, because
        // their only job is to restart the timer.
        if (AppSettings.getPlayerAutoCloseChannels() > 0) {
            countdownTimer = new DelayedAction(AppSettings.getPlayerAutoCloseChannels() * 1000L, new DelayedAction.Listener() {
                @Override
                public void onTrigger(int actionId, Object[] argsArray) {
                    removeSelf();
                }
            });

            rootView.setOnTouchListener(touchListener);
            channelsGrid.setOnTouchListener(touchListener);
            programsGrid.setOnTouchListener(touchListener);
        }
        return rootView;
    }

    /**
     * Slides the panels offscreen as the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetViews();
    }

    /**
     * Cancels the countdown, so the fragment cannot close itself while paused. onResume schedules
     * it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((BaseCastActivity) getActivity()).hideSystemUi();

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseCastActivity) getActivity()).setTranslucentBars();
        stopCountdown();
    }

    /**
     * The adapters and observers exist before bindTabs queues the first playlist request.
     * layoutPanels runs last, so it animates fully bound views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAdapters();

        bindTabs();
        layoutPanels();
    }

    /**
     * Handles only ACTION_DOWN, and returns true when the key is consumed so the caller does not
     * handle it again. It returns false when the fragment is detached or nothing has focus.
     */
    public boolean onKeyEvent(KeyEvent event) {
        if (!isAdded() || event.getAction() != KeyEvent.ACTION_DOWN)
            return false;

        stopCountdown();

        View focusedView = getActivity().getCurrentFocus();
        PlaybackController controller = playerCallback.getPlaybackState();

        if (focusedView == null) {
            return false;
        }

        switch (focusedView.getId()) {
            // On a channel row, UP from the first queued channel wraps to the last and DOWN from
            // the last wraps to the first. Other UP and DOWN presses fall through to the grid's
            // own navigation. RIGHT goes to the program list when the guide is shown, and to the
            // close button otherwise.
            case R.id.root_channel: {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        if (currentChannelIndex() == 0) {
                            selectChannelItem((PlaylistChannel) channelAdapter.getItem(channelAdapter.getItemCount() - 1));
                            moveToChannels();
                            return true;
                        }
                    }
                    break;

                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        int position = currentChannelIndex();
                        if (position == channelAdapter.getItemCount() - 1) {
                            selectChannelItem((PlaylistChannel) channelAdapter.getItem(0));
                            moveToChannels();
                            return true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (programsHidden) {
                            moveToProgramList();
                        } else {
                            closeButton.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        // The focused row's adapter position picks the channel, so ENTER opens
                        // exactly the highlighted row.
                        int position = channelsGrid.getChildAdapterPosition(focusedView);
                        openChannel((PlaylistChannel) channelAdapter.getItem(position));
                        return true;
                    }
                }
            }
            break;

            // On a program or day row, focusColumn decides the step. From the programs column,
            // LEFT returns to the channels and RIGHT goes to the days. From the days column, LEFT
            // goes back to the programs and RIGHT jumps to the close button.
            case R.id.root_program: {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if (focusColumn == FocusColumn.programs) {
                            moveToChannels();
                        } else {
                            moveToProgramList();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (focusColumn == FocusColumn.programs) {
                            moveToPrograms();
                        } else {
                            closeButton.requestFocus();
                        }
                        return true;
                    }
                }
            }
            break;

            // From the buttons and tabs, LEFT reaches the day column when the guide is on screen
            // and the channels otherwise. RIGHT always goes to the channels.
            case R.id.button_close:
            case R.id.tab_bookmarks:
            case R.id.tab_history:
            case R.id.tab_viewall:
            case R.id.button_live:
            case R.id.button_controls: {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if (programsHidden) {
                            moveToPrograms();
                        } else {
                            moveToChannels();
                        }
                        return true;
                    }

                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        moveToChannels();
                        return true;
                    }
                }
            }
            break;

        }

        return false;
    }
}
