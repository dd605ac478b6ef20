/*
 * Holds the EPG program cache for one bound playlist or source and refreshes it on a timer.
 * Binding stores the ids, and then a background thread builds crossData from the repository,
 * cancels any pending refresh and schedules refreshTask. refreshTask queries programs from
 * crossData and posts them to the epgCache LiveData. Readers such as findProgram and hasChannel
 * only see the last posted value, so they give null or false until the first refresh has run.
 * validKeys loads separately, on a thread the constructor starts.
 */
package app.epg;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calrinor.iptv.ui.tv.activities.ActivityTvGuidedStep;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.common.AppSettings;

import app.database.DatabaseManager;

import app.defaults.Playlist;

import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.model.ProgramNotification;

import app.util2.LoadTimer;

/**
 * Provides programs based on current Channel EPGs
 * Also Runs EPG updates
 */
public class EpgService {

    static final int STATE_START = 1;
    static final int STATE_INIT = 0;

    public EpgCache crossData;
    public Playlist source;
    public long sourceId;
    public long channelId;
    public MutableLiveData<ChannelNameIndex> epgCache;

    /**
     * Stays null until loadCrossData finishes on its background thread, and isInValidKeys returns
     * false until then.
     */
    public HashSet validKeys; // contains computeSid()

    public int state;
    public ScheduledFuture scheduledRefresh;
    public ScheduledExecutorService executor = null;
    public int refreshMinutes;
    public LoadTimer logger;

    public EpgService()  {
        this(AppSettings.getEpgRefreshTime());
    }

    public EpgService(int refreshMinutes)  {
        this.refreshMinutes = refreshMinutes;
        this.crossData = null;
        epgCache = new MutableLiveData<>();
        channelId = -1;
        state = STATE_INIT;

        logger = new LoadTimer("~~SNAPSHOT");
        loadCrossDataAsync();

    }

    /**
     * Returns the first item of the list stored for the id. It returns null when no cache has been
     * posted or when the list is missing or empty.
     */
    public ProgramEvent findProgram(long alias) {
        ChannelNameIndex index = getEpgCache().getValue();
        if (index != null) {
            ArrayList entries = (ArrayList) index.get(alias);
            if (entries != null && entries.size() > 0) {
                return (ProgramEvent) entries.get(0);
            }
        }
        return null;
    }

    public LiveData<ChannelNameIndex> getEpgCache() {
        return epgCache;
    }

    public Long findChannelMapping(long channelId) {
        if (crossData != null) return crossData.getChannelIds().get(channelId);
        return null;
    }

    public boolean hasChannel(long channelId) {
        ChannelNameIndex index = getEpgCache().getValue();
        return index != null && index.get(channelId) != null;
    }

    public boolean isInValidKeys(PlaylistChannel channel, ProgramEvent event) {
        if (channel == null || event == null || validKeys == null) return false;
        // Membership is tested on the sid derived from the channel title and the event start time.
        return validKeys.contains(ProgramNotification.computeSid(channel.channelInfo.title, event.startTime));
    }

    public boolean isRunning() {
         return this.state == STATE_START;
    }

    /**
     * This is skipped while sourceId is 0, the field default. restart on a never-bound service
     * picks this path, because 0 is not -1, and stops here.
     */
    public void preparePlaylist() {
        if (sourceId != 0) {
            ExecutorService executor = Executors.newCachedThreadPool();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    logger.elapsedSince("** Start prepare playlist");
                    EpgService.this.crossData = DatabaseManager.getDatabase().epgRepository().buildSnapshotRange(sourceId, channelId);
                    logger.elapsedSince("** End prepare playlist");
                    // service prefetched or running epg data, stop it !
                    if (scheduledRefresh != null && !scheduledRefresh.isDone()) {
                        scheduledRefresh.cancel(true);
                    }
                    scheduleRefresh();
                }
            });
        }
    }

    public void prepareDatalist() {
        // A non-empty source is required. Otherwise nothing is built or scheduled.
        if (source != null && !source.isEmpty()) {
            ExecutorService executor = Executors.newCachedThreadPool();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    logger.elapsedSince("** Start prepare datalist");
                    EpgService.this.crossData = DatabaseManager.getDatabase().epgRepository().buildSnapshot(source);
                    logger.elapsedSince("** End prepare datalist");
                    // service prefetched or running epg data, stop it !
                    if (scheduledRefresh != null && !scheduledRefresh.isDone()) {
                        scheduledRefresh.cancel(true);
                    }
                    scheduleRefresh();
                }
            });
        }
    }

    public void loadCrossDataAsync() {
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                EpgService.this.loadCrossData();
            }
        });
    }

    /**
     * sourceId is -1 only after bindSource, so that case rebuilds from the stored Playlist and any
     * other value rebuilds from the playlist id.
     */
    public void restart() {
        logger.elapsedSince("* Restart SERVICE");
        if (sourceId != -1) {
            preparePlaylist();
        } else {
            prepareDatalist();
        }
    }

    public void loadCrossData() {
        this.validKeys = DatabaseManager.getDatabase().settingsDao().getSettingsSet();
    }

    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            logger.elapsedSince("** Start runnable");
            if (crossData != null) {
                // state goes up by one on each run that finds crossData, and isRunning compares it
                // with STATE_START.
                state++;
                ChannelNameIndex data = crossData.queryPrograms(logger);
                // postValue is used because this runs on the scheduler thread, and observers
                // receive the value on the main thread.
                epgCache.postValue(data);
                logger.elapsedSince("** End runnable, size: " + (data != null ? data.size() : "empty"));
            } else {
                logger.elapsedSince("** End runnable, epg cross data not ready");
            }
        }
    };

    public void scheduleRefresh() {
        // The executor is created lazily and created again after stopService nulls it. The task
        // runs at once and then waits refreshMinutes after each run ends. refreshMinutes must be
        // above zero, or scheduleWithFixedDelay throws IllegalArgumentException.
        if (executor == null) executor = Executors.newSingleThreadScheduledExecutor();
        scheduledRefresh = executor.scheduleWithFixedDelay(refreshTask, 0, refreshMinutes, TimeUnit.MINUTES);
    }


    /**
     * Both ids are set before preparePlaylist so that its background task reads the new values.
     */
    public void bindPlaylist(long sourceId, long channelId) {
        this.channelId = channelId;
        this.sourceId = sourceId;
        preparePlaylist();
    }

    public void bindSource(Playlist source, long channelId) {
        this.channelId = channelId;
        this.sourceId = -1;
        this.source = source;
        prepareDatalist();
    }


    public LiveData<ChannelNameIndex> startService(boolean refreshData) {
        logger.elapsedSince("* Start SERVICE");

        // The refresh is rescheduled only when asked and when crossData exists. Otherwise any
        // existing schedule continues and the same LiveData is returned.
        if (refreshData && crossData != null) {
            if (scheduledRefresh != null && !scheduledRefresh.isDone()) {
                scheduledRefresh.cancel(true);
            }
            scheduleRefresh();
        }

        return getEpgCache();
    }

    public LiveData<ChannelNameIndex> startServiceDefault() {
        return startService(true);
    }

    public void stopService() {
        logger.elapsedSince("* Stop SERVICE");
        // shutdownNow interrupts a running refresh and drops the schedule. A later prepare or
        // startService gets a new executor through scheduleRefresh.
        if (executor != null) executor.shutdownNow();
        executor = null;
    }

    public void showEpgDetail(Fragment fragment, long alias) {
        // findChannelMapping returns null until crossData is built, so an early call shows the
        // warning toast.
        Long channelId = findChannelMapping(alias);
        // using mapping in activity behavior
        if (channelId != null) {
            ActivityTvGuidedStep.launchType1Unmoded(fragment, channelId);
        } else {
            ToastExtended.showWarning(fragment.getActivity(), "*EPG not found");
        }
    }
}
