/*
 * Periodically reads the programs currently airing for a set of EPG channels and publishes them
 * through LiveData. setSource stores the channel id filter and restarts the schedule on a
 * background thread. restartScheduler replaces any running executor with a single-thread one that
 * runs refreshTask at once and then every intervalMinutes. refreshTask runs queryEpg and posts its
 * result, which is null when the query returns no cursor. Observers get the LiveData from
 * observeEpg, and stopRefresh shuts the executor down.
 */
package app.epg;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calrinor.iptv.BaseApplication;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.common.AppSettings;
import app.database.DatabaseManager;
import app.defaults.StringValue;
import app.model.ProgramEvent;
import app.util2.LoadTimer;

public class EpgRefresher {
  public ScheduledExecutorService executor = null;
  public ScheduledFuture refreshFuture;
  public MutableLiveData<ChannelNameIndex> liveData;
  /**
   * Runs on the scheduler thread, which is why postValue is used rather than setValue.
   */
  public Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      logger.elapsedSince("Start runnable");
      ChannelNameIndex map = queryEpg();
      liveData.postValue(map);
      logger.elapsedSince("End runnable, size: " + ((map != null) ? map.size() : "empty"));
    }
  };
  public LoadTimer logger;
  public int intervalMinutes;
  public StringValue source;
  public int hoursWindow;

  public EpgRefresher() {
    this(AppSettings.getEpgRefreshTime());
  }

  public EpgRefresher(int minutes) {
    intervalMinutes = minutes;
    source = null;
    liveData = new MutableLiveData<>();
    logger = new LoadTimer("~~SNAPSHOT");
    // Passed as the limit argument of the upcoming-programs query.
    hoursWindow = AppSettings.getEpgLimitLines();
  }

  public ChannelNameIndex queryEpg() {
    ChannelNameIndex map = null;
    logger.elapsedSince("start query");

    Long byMillis = BaseApplication.getCurrentTime();
    long now = byMillis;
    Cursor cursor = DatabaseManager.getDatabase().epgRepository().queryUpcomingPrograms(source, hoursWindow, byMillis);

    logger.elapsedSince("end query");
    logger.elapsedSince("start hash");

    if (cursor != null) {
      map = new ChannelNameIndex();
      int programIndex = cursor.getColumnIndex("id"),
          channelReminder = cursor.getColumnIndex("uid_channel"),
          lastEpgReminder = cursor.getColumnIndex("id_channel"),
          otherEpgReminder = cursor.getColumnIndex("sid_epg"),
          startIndex = cursor.getColumnIndex("time_start"),
          endIndex = cursor.getColumnIndex("time_end"),
          byDays = cursor.getColumnIndex("title"),
          titleIndex = cursor.getColumnIndex("category_tags");

      String programId = "";
      boolean matches = false;
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        Long channelUid = cursor.getLong(channelReminder);
        long reminderStart = cursor.getLong(startIndex);
        long reminderEnd = cursor.getLong(endIndex);

        // The time check is done once per channel, on its first row
        String metaId = cursor.getString(lastEpgReminder);
        // Rows are grouped here by the id_channel string, which also becomes each item's title;
        // the in-period test comes from each group's first row and uses strict bounds.
        if (!metaId.equals(programId)) {
          programId = metaId;
          matches = now > reminderStart && now < reminderEnd;
        }

        if (!matches) {
          logger.elapsedSince(metaId + " - skipped (not in time period)");
          continue;
        }

        ProgramEvent item = new ProgramEvent(cursor.getLong(programIndex));
        item.updatedAt = cursor.getLong(otherEpgReminder);
        item.title = programId;
        item.startTime = reminderStart;
        item.endTime = reminderEnd;
        item.subtitle = cursor.getString(byDays);
        item.status.value = cursor.getString(titleIndex);
        // Programs are filed directly under the uid_channel value, without any mapping to playlist
        // channels.
        map.addProgram(channelUid, item);
      }
      cursor.close();
    }

    logger.elapsedSince("end hash");
    return map;
  }

  public LiveData<ChannelNameIndex> getLiveData() {
    return liveData;
  }

  public void refreshAsync() {
    if (!source.isEmpty()) {
      Executors.newCachedThreadPool().submit(new Runnable() {
        @Override
        public void run() {
          restartScheduler();
        }
      });
    }
  }

  /**
   * Cancelling the old future and shutting down the old executor first leaves only one refresh
   * loop running; the new loop starts at once because its initial delay is zero.
   */
  public void restartScheduler() {
    if (refreshFuture != null && !refreshFuture.isDone()) {
      refreshFuture.cancel(true);
      refreshFuture = null;
    }

    if (executor != null) executor.shutdownNow();
    executor = Executors.newSingleThreadScheduledExecutor();
    refreshFuture = executor.scheduleWithFixedDelay(
        refreshTask, 0, intervalMinutes, TimeUnit.MINUTES);
  }

  public LiveData<ChannelNameIndex> observeEpg() {
    return observeEpgWith(true);
  }

  public void setSource(StringValue channelIds) {
    this.source = channelIds;
    refreshAsync();
  }

  public LiveData<ChannelNameIndex> observeEpgWith(boolean startService) {
    logger.elapsedSince("Start SERVICE");
    // Without a source the scheduler is not started, and observers keep the last posted value, if
    // there is one.
    if (startService && source != null) restartScheduler();
    return getLiveData();
  }

  public void stopRefresh() {
    logger.elapsedSince("Stop SERVICE");
    // refreshFuture is left untouched; the next restartScheduler call cancels it if it is still
    // pending and replaces the executor.
    if (executor != null) executor.shutdownNow();
  }
}
