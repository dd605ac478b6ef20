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
 * use. The player's clock flag is what isPlayerPrepared reports.
 */
public class PlaybackController extends ViewModel {
    public EpgService scheduleModel;
    public ProgramProgress player;

    public MutableLiveData channelQueue;
    public MutableLiveData eventQueue;
    public MutableLiveData idleQueue;
    public ProgramWindow dayList;

    /**
     * Creates the queue on first call, so this never returns null.
     */
    public final MutableLiveData getChannelQueue() {
        if (channelQueue == null) {
            channelQueue = new MutableLiveData();
        }
        return channelQueue;
    }

    /**
     * fetchPrograms runs on the calling thread before posting. Only the resulting list goes on the
     * queue.
     */
    public void queueRequest(PlaylistSource proxySource, String cacheDate) {
        getEventQueue().setValue(this.fetchPrograms(proxySource, cacheDate));
    }

    /**
     * Matches on channelNumber, not list position. Returns the first match, or null when there are
     * no channels or none match.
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
        this.player = ProgramProgress.create();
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
     * before queueProgram has run.
     */
    public PlaylistChannel getNowPlaying() {
        return (PlaylistChannel) getChannelQueue().getValue();
    }

    public ArrayList getChannelList() {
        Playlist selector = ((PlaylistModel) PlaylistController.getInstance().getValue()).cursor;
        return selector.getKeys();
    }

    /**
     * True if the cursor is modified, or if the current channel is a ProgramListItem with
     * hasSection set.
     */
    public boolean isPlaybackRunning() {
        PlaylistModel model = (PlaylistModel) PlaylistController.getInstance().getValue();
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
            // The field is assigned before this call, so the getIdleQueue call inside
            // queueIdleState returns it instead of recursing. The first value on a new idle queue
            // is always idle.
            queueIdleState(PlayState.idle);
        }
        return idleQueue;
    }

    public ProgramProgress getPlayer() {
        return player;
    }

    public ProgramEvent getPlayerItem() {
        return player.getProgram();
    }

    public List getChannels() {
        return ((PlaylistModel) PlaylistController.getInstance().getValue()).getChannels();
    }

    public List fetchPrograms(PlaylistSource proxySource, String cacheDate) {
        return ((PlaylistModel) PlaylistController.getInstance().getValue()).getChannelsFrom(proxySource, cacheDate);
    }

    public long getPositionMs() {
        return player.getPosition();
    }

    /**
     * Null when there is no model or no current channel.
     */
    public PlaylistChannel getCurrentChannel() {
        PlaylistModel model = (PlaylistModel) PlaylistController.getInstance().getValue();
        return model != null ? model.currentChannel : null;
    }

    public boolean isAnyPlaybackActive() {
        return isCurrentLive() || isPlayerPrepared();
    }

    public boolean isStreamPlaying() {
        PlaylistModel model = (PlaylistModel) PlaylistController.getInstance().getValue();
        if (model != null && model.cursor != null) {
            return model.cursor.hasDurationItems();
        }
        return false;
    }

    public boolean isItemPlayable(ProgramEvent item) {
        if (getCurrentChannel() != null) {
            return getCurrentChannel().isInCatchup(item);
        }
        return false;
    }

    public boolean isPaused() {
        PlaylistModel model = (PlaylistModel) PlaylistController.getInstance().getValue();
        if (model != null && model.cursor != null) {
            return model.cursor.hasSelectedItems();
        }
        return false;
    }

    public boolean isCurrentLive() {
        PlaylistChannel current = getCurrentChannel();
        // Checks the player position, not the wall clock, against the channel's catchup range.
        return current != null && current.isInCatchupRange(getPositionMs());
    }

    public boolean hasCachedEntry(long channelId) {
        return scheduleModel.hasChannel(channelId);
    }

    public void resetCurrentProgram() {
        this.queueProgram(getCurrentChannel());
    }

    public void refreshCurrentChannel() {
        PlaylistModel model = (PlaylistModel) PlaylistController.getInstance().getValue();
        this.getScheduleModel().bindSource(model.cursor, model.getPosition());
    }

    public boolean isPlayerPrepared() {
        return player.isUsingClock();
    }

    public void setDayList(ProgramWindow dayList) {
        this.dayList = dayList;
    }

    public boolean isPlayerStopped() {
        return !this.isPlayerPrepared();
    }

    /**
     * All settings are applied between freeze and startRunning. A null nextItem keeps the player's
     * previous program. Enabling the clock makes isPlayerPrepared true afterwards.
     */
    public void startPlaybackAt(long startTime, ProgramEvent nextItem) {
        this.player.freeze();
        this.player.setStartTime(startTime);
        if (nextItem != null) {
            this.player.setProgram(nextItem);
        }
        this.player.setUsesClock(true);
        this.player.startRunning();
    }

    /**
     * The item must be non-null; its own start time is used.
     */
    public void startPlayback(ProgramEvent item) {
        this.startPlaybackAt(item.startTime, item);
    }

    /**
     * Returns false, and leaves the player untouched, when there is no day list or it has no next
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
     * The offset is measured from the program's start, not from the current position. For example,
     * a start of 10:00 with an offset of 300000 gives 10:05. With no program the start time is
     * unchanged, but the clock is still enabled.
     */
    public void seekRelative(long offsetMillis) {
        this.player.freeze();
        ProgramEvent current = this.player.getProgram();
        if (current != null) {
            this.player.setStartTime(current.startTime + offsetMillis);
        }
        this.player.setUsesClock(true);
        this.player.startRunning();
    }

    /**
     * The start time is set even when no channel is current. The clock is turned off, so
     * isPlayerPrepared becomes false.
     */
    public void tuneToNow() {
        long now = BaseApplication.getCurrentTime();
        this.player.setStartTime(now);
        PlaylistChannel current = getCurrentChannel();
        if (current != null) {
            ProgramEvent program = this.scheduleModel.findProgram(current.channelKey);
            // Dashboard channels without a schedule entry get a synthetic program starting now.
            // Others may end up with a null program.
            if (program == null && current.isOnDashboard()) {
                program = ProgramEvent.fromPair(now, AppSettings.getCatchupFakePeriodMillis());
            }
            this.player.setProgram(program);
            this.player.setUsesClock(false);
            this.player.startRunning();
        }
    }

    // the update call depends on the calling thread
    public void queueProgram(PlaylistChannel channel) {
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
        this.scheduleModel.stopService();
    }

    public void stopPlayer() {
        player.freeze();
    }
}
