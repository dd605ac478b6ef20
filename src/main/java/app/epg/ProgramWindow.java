/*
 * Holds the programs before, at and after a moment in time. loadNeighbors fills a window from the
 * database inside a PostTask and passes it to the callback in onFinish. around builds catch-up
 * placeholders of a fixed period around a time, limited by start and end bounds. isEmpty reports
 * whether none of the three slots is set.
 */
package app.epg;

import app.callback2.ValueCallback;
import app.common.AppSettings;
import app.database.DatabaseManager;
import app.model.ProgramEvent;
import app.model.TimeSlot;
import app.task.PostTask;
import app.util2.TimeUtils;

import java.util.List;

public class ProgramWindow {
  public ProgramEvent previous;
  public ProgramEvent current;
  public ProgramEvent next;

  public ProgramWindow() {
    this(null, null, null);
  }

  public ProgramWindow(ProgramEvent previous, ProgramEvent current, ProgramEvent next) {
    this.previous = previous;
    this.current = current;
    this.next = next;
  }

  /**
   * The callback gets null when the id has no slot or the query returns null; otherwise it gets a
   * window in which any slot may still be null.
   */
  public static void loadNeighbors(Long programId, long time, ValueCallback cb) {
    PostTask.execute(new PostTask.PostCallback() {
      public ProgramWindow window;

      @Override
      public void run() {
        TimeSlot slot = DatabaseManager.getDatabase().channelStore().getById(programId);
        if (slot != null) {
          long currentTime = TimeUtils.truncateToSecond(time);

          List<ProgramEvent> items = DatabaseManager.getDatabase()
                                         .epgProgramDao()
                                         .getUpcomingPrograms(slot.endMillis, slot.channelName, currentTime - 1, 3);

          if (items != null) {
            window = new ProgramWindow();
            for (ProgramEvent item : items) {
              // Ended programs go to previous, the one containing the moment to current, and the
              // rest to next; when two items land in the same slot, the later one in the list
              // overwrites the earlier.
              if (currentTime >= item.endTime) {
                window.previous = item;
              } else if (item.containsTime(currentTime)) {
                window.current = item;
              } else if (currentTime < item.endTime) {
                window.next = item;
              }
            }
          }
        }
      }

      @Override
      public void onFinish() {
        cb.onResult(window);
      }
    });
  }

  public static ProgramWindow around(long time, long minStartMillis, long maxEndMillis) {
    ProgramWindow bundle = new ProgramWindow();
    long period = AppSettings.getCatchupFakePeriodMillis();
    bundle.current = ProgramEvent.fromPair(time, period);

    // Neighbours are added only within bounds: with period P and current spanning S to S+P,
    // previous (S−P to S) needs S at or above minStartMillis, and next (S+P to S+2P) needs S+P at
    // or below maxEndMillis.
    if (bundle.current.startTime >= minStartMillis)
      bundle.previous = ProgramEvent.catchup(bundle.current.startTime - period, bundle.current.startTime);

    if (bundle.current.endTime <= maxEndMillis)
      bundle.next = ProgramEvent.catchup(bundle.current.endTime, bundle.current.endTime + period);

    return bundle;
  }

  /**
   * True for a freshly built ProgramWindow() until a slot is filled.
   */
  public boolean isEmpty() {
    return previous == null && current == null && next == null;
  }
}
