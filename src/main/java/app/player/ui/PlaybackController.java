/*
 * Holds the player screen's state as a ViewModel: LiveData queues for the chosen channel, for
 * channel lists by group and for the play state, an EpgService for schedules, a ProgramProgress
 * for program and position, and the current day window. Channel and playlist questions are
 * answered from the PlaylistController singleton's model. Some methods use that model without a
 * null check, so they require it to be set. Each playback method freezes programProgress, changes
 * its start time, program and clock flag, then restarts it. Queue writes use setValue on the main
 * thread and postValue elsewhere.
 */
package app.player.ui;

import com.calrinor.iptv.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.epg.EpgService;
import app.epg.ProgramWindow;

import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.model.ProgramListItem;

import app.common.AppSettings;

import app.defaults.Playlist;

import app.player2.PlayState;

import app.util2.AndroidUtils;

/**
 * Playback state for the player screen. The channel, event and idle queues are created on first
 * use. The clock flag of programProgress is what isCatchupMode reports.
 */
public class PlaybackController extends ViewModel {
    /**
     * Created in the constructor and never replaced; serves program lookups, cache checks, source
     * binding and stopping.
     */
    public EpgService scheduleModel;
    /**
     * Created once in the constructor; every playback method works on this instance.
     */
    public ProgramProgress programProgress;

    public MutableLiveData channelQueue;
    /**
     * Holds the channel list for a source and group, filled by queueRequest.
     */
    public MutableLiveData eventQueue;
    public MutableLiveData idleQueue;
    /**
     * Null until setDayList; playFirstDayItem reads its next item.
     */
    public ProgramWindow dayList;

    public final MutableLiveData getChannelQueue() {
        if (channelQueue == null) {
            channelQueue = new MutableLiveData();
        }
        return channelQueue;
    }

    /**
     * fetchChannels runs on the calling thread before posting. Only the resulting list goes on the
     * queue.
     */
    public void queueRequest(PlaylistSource source, String group) {
        getEventQueue().setValue(this.fetchChannels(source, group));
    }

    /**
     * Matches channelNumber, not list position: findChannel(5) returns the channel numbered 5
     * wherever it sits. The first match wins. It returns null when the list is null or nothing
     * matches.
     */
    public PlaylistChannel findChannel(int index) {
        List channels = getChannels();
        if (channels != null) {
            for (PlaylistChannel ch : (List<PlaylistChannel>) channels) {
                if (ch.channelNumber == index) return ch;
            }
        }
        return null;
    }

    public PlaybackController() {
        super();
        this.scheduleModel = new EpgService();
        this.programProgress = ProgramProgress.create();
    }

    public ProgramWindow getDayList() {
        return dayList;
    }

    public MutableLiveData getEventQueue() {
        if (eventQueue == null) {
            eventQueue = new MutableLiveData();
        }
        return eventQueue;
    }

    public EpgService getScheduleModel() {
        return this.scheduleModel;
    }

    /**
     * Goes through getChannelQueue, so it is null (no channel queued yet) rather than failing
     * before queueChannel has run.
     */
    public PlaylistChannel getQueuedChannel() {
        return (PlaylistChannel) getChannelQueue().getValue();
    }

    public ArrayList getGroups() {
        // Requires a non-null model and cursor.
        Playlist selector = PlaylistController.getInstance().getValue().cursor;
        return selector.getKeys();
    }

    /**
     * True when the cursor reports a modification, or when the current channel is a
     * ProgramListItem with hasSection set.
     */
    public boolean isPlaybackRunning() {
        PlaylistModel model = PlaylistController.getInstance().getValue();
        boolean isPlaying = model.cursor.isModified();
        PlaylistChannel current = model.currentChannel;
        if (current instanceof ProgramListItem) {
            isPlaying = isPlaying || ((ProgramListItem) current).hasSection;
        }
        return isPlaying;
    }

    public MutableLiveData getIdleQueue() {
        if (idleQueue == null) {
            idleQueue = new MutableLiveData();
            // The field is assigned first because queueIdleState calls getIdleQueue again; in the
            // reverse order that call would recreate the queue and recurse.
            queueIdleState(PlayState.idle);
        }
        return idleQueue;
    }

    public ProgramProgress getProgramProgress() {
        return programProgress;
    }

    public ProgramEvent getCurrentProgram() {
        return programProgress.getProgram();
    }

    public List getChannels() {
        return PlaylistController.getInstance().getValue().getChannels();
    }

    public List fetchChannels(PlaylistSource source, String group) {
        return PlaylistController.getInstance().getValue().getChannelsFrom(source, group);
    }

    public long getPositionMs() {
        return programProgress.getPosition();
    }

    public PlaylistChannel getCurrentChannel() {
        PlaylistModel model = PlaylistController.getInstance().getValue();
        return model != null ? model.currentChannel : null;
    }

    public boolean isAnyPlaybackActive() {
        // True while the position is in the current channel's catchup range, or while the clock is
        // on.
        return isCurrentLive() || isCatchupMode();
    }

    public boolean hasHistory() {
        PlaylistModel model = PlaylistController.getInstance().getValue();
        if (model != null && model.cursor != null) {
            return model.cursor.hasDurationItems();
        }
        return false;
    }

    public boolean isItemPlayable(ProgramEvent item) {
        // Without a current channel no item is playable.
        if (getCurrentChannel() != null) {
            return getCurrentChannel().isInCatchup(item);
        }
        return false;
    }

    public boolean hasBookmarks() {
        PlaylistModel model = PlaylistController.getInstance().getValue();
        if (model != null && model.cursor != null) {
            return model.cursor.hasLocalBookmarks();
        }
        return false;
    }

    public boolean isCurrentLive() {
        PlaylistChannel current = getCurrentChannel();
        return current != null && current.isInCatchupRange(getPositionMs());
    }

    public boolean hasCachedEntry(long channelId) {
        return scheduleModel.hasChannel(channelId);
    }

    public void resetCurrentProgram() {
        // Re-sends the current channel, possibly null, so observers of the channel queue receive
        // it again.
        this.queueChannel(getCurrentChannel());
    }

    public void refreshCurrentChannel() {
        PlaylistModel model = PlaylistController.getInstance().getValue();
        // Requires a non-null model; binds the schedule service to the model's cursor and
        // position.
        this.getScheduleModel().bindSource(model.cursor, model.getPosition());
    }

    public boolean isCatchupMode() {
        return programProgress.isUsingClock();
    }

    public void setDayList(ProgramWindow dayList) {
        this.dayList = dayList;
    }

    public boolean isLiveMode() {
        return !this.isCatchupMode();
    }

    /**
     * All settings are applied between freeze and startRunning. A null nextItem keeps the
     * previous program. Enabling the clock makes isCatchupMode true afterwards.
     */
    public void startPlaybackAt(long startTime, ProgramEvent nextItem) {
        this.programProgress.freeze();
        this.programProgress.setStartTime(startTime);
        if (nextItem != null) {
            this.programProgress.setProgram(nextItem);
        }
        this.programProgress.setUsesClock(true);
        this.programProgress.startRunning();
    }

    public void startPlayback(ProgramEvent item) {
        // Starts from the program's own start time.
        this.startPlaybackAt(item.startTime, item);
    }

    /**
     * Returns false, and leaves programProgress untouched, when there is no day list or it has no next
     * item.
     */
    public boolean playFirstDayItem() {
        ProgramWindow dl = this.getDayList();
        if (dl != null && dl.next != null) {
            this.startPlayback(dl.next);
            return true;
        }
        return false;
    }

    /**
     * The new start time is counted from the current program's start, not the present position: a
     * program starting at 1,000,000 ms with offset 300,000 gives 1,300,000. With no program the
     * start time is left as it was, but the clock is still turned on and progress restarted.
     */
    public void seekRelative(long offsetMillis) {
        this.programProgress.freeze();
        ProgramEvent current = this.programProgress.getProgram();
        if (current != null) {
            this.programProgress.setStartTime(current.startTime + offsetMillis);
        }
        this.programProgress.setUsesClock(true);
        this.programProgress.startRunning();
    }

    /**
     * The start time is set even when no channel is current. The clock is turned off, so
     * isCatchupMode becomes false.
     */
    public void tuneToNow() {
        long now = BaseApplication.getCurrentTime();
        this.programProgress.setStartTime(now);
        PlaylistChannel current = getCurrentChannel();
        // Without a current channel the progress is neither restarted nor given a program, and the
        // clock flag keeps its value.
        if (current != null) {
            ProgramEvent program = this.scheduleModel.findProgram(current.channelKey);
            // When the schedule has nothing for a dashboard channel, a program is built from now
            // and the catchup period from AppSettings; other channels get a null program.
            if (program == null && current.isOnDashboard()) {
                program = ProgramEvent.fromPair(now, AppSettings.getCatchupFakePeriodMillis());
            }
            this.programProgress.setProgram(program);
            this.programProgress.setUsesClock(false);
            this.programProgress.startRunning();
        }
    }

    // the update call depends on the calling thread
    public void queueChannel(PlaylistChannel channel) {
        if (AndroidUtils.isMainThread()) {
            this.getChannelQueue().setValue(channel);
        } else {
            this.getChannelQueue().postValue(channel);
        }
    }

    public void queueIdleState(PlayState state) {
        if (AndroidUtils.isMainThread()) {
            this.getIdleQueue().setValue(state);
        } else {
            this.getIdleQueue().postValue(state);
        }
    }

    public void clearSchedule() {
        // Stops the EpgService created in the constructor.
        this.scheduleModel.stopService();
    }

    public void freezeProgress() {
        programProgress.freeze();
    }
}
