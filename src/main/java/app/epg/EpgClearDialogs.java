/*
 * Static helpers for EPG maintenance: starting EPG update or parse work, toggling a record flag,
 * splitting a catch-up span into fixed-length time slices, and clearing EPG data behind
 * confirmation and progress dialogs. Each database change runs in a PostTask run method, which
 * then calls the callback's onCancel. onFinish calls onComplete and, where a progress dialog is
 * shown, cancels it. The confirm methods only open a yes/no dialog and, on yes, hand over to the
 * matching clear method.
 */
package app.epg;

import android.app.ProgressDialog;
import android.content.Context;

import com.iptvsharp.app.R;
import com.calrinor.iptv.epg.EpgParserWork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.callback2.ActionCallback;
import app.common.AppSettings;
import app.database.DatabaseManager;
import app.epg2.EpgParser;
import app.model.ProgramEvent;
import app.model.ProgramRecord;
import app.sync2.SyncSettings;
import app.task.PostTask;
import app.util2.DialogUtils;
import app.util2.TimeUtils;

public abstract class EpgClearDialogs {
  /**
   * Shorthand for updateEpgFor with async set to true.
   */
  public static void updateEpg(Long reminder) {
    updateEpgFor(reminder, true);
  }

  public static void updateEpgFor(Long channelId, boolean async) {
    EpgParserWork.update(channelId, async);
  }

  public static void parseEpg(Long epgId) {
    EpgParserWork.parse(epgId);
  }

  /**
   * Sets the flag on the record with id val and tells sync that data changed; cb may be null, and
   * no dialog is shown.
   */
  public static void setChannelFlag(long val, boolean flag, app.callback2.ActionCallback cb) {
    PostTask.execute(new PostTask.PostCallback() {
      @Override
      public void run() {
        DatabaseManager.getDatabase().recordDao().setFlag(val, flag);
        SyncSettings.onDataChanged();
        if (cb != null) cb.onCancel();
      }

      @Override
      public void onFinish() {
        if (cb != null) cb.onComplete();
      }
    });
  }

  /**
   * Covers the span from time minus offset up to time with catch-up items of the configured
   * length, then appends one live item; an offset of zero or less returns an empty list.
   */
  public static List buildTimeSlices(long time, long offset) {
    List<ProgramEvent> itemList = new ArrayList<>();
    if (offset > 0) {
      long start = time - offset;
      start = TimeUtils.clearMinuteAndSmaller(start);
      // The setting is multiplied by 60000, so it is read as minutes and turned into milliseconds.
      long timeframe = AppSettings.getCatchupFakePeriod() * 60000L;

      while (start < time) {
        long end = start + timeframe;
        // The last slice is clipped to end exactly at time. With a 30-minute period, a rounded
        // start S and time at S+70 min, the slices are S–S+30, S+30–S+60 and S+60–S+70, followed
        // by a live item from S+70 to S+100.
        if (end > time) end = time;

        ProgramEvent item = ProgramEvent.catchup(start, end);
        itemList.add(item);
        start = end;
      }

      // start equals time after the loop, so the live item begins at time and lasts one full
      // period.
      itemList.add(ProgramEvent.ofRangeRes(start, start + timeframe, R.string.live));
    }

    return itemList;
  }

  public static void confirmClearEpg(
      final Context contextInput, long reminder, ActionCallback cb) {
    DialogUtils.showConfirmDialogByIds(contextInput, R.string.dialog_clearepg_title,
        R.string.dialog_clearepg_description, R.string.yes, R.string.no,
        new DialogUtils.ConfirmCallback() {
          @Override
          public void onConfirm() {
            clearChannelEpg(contextInput, reminder, cb);
          }

          @Override
          public void onCancel() {}
        });
  }

  /**
   * The progress dialog stays open until onFinish, which comes after the purge and the onCancel
   * call in run.
   */
  public static void clearChannelEpg(
      final Context contextInput, long reminder, ActionCallback cb) {
    final ProgressDialog dialog = DialogUtils.showProgressDialog(contextInput,
        contextInput.getString(R.string.clear), contextInput.getString(R.string.processing), true,
        false);

    PostTask.execute(new PostTask.PostCallback() {
      @Override
      public void run() {
        // Deletes the channels and programs of the source, whereas clearEpgCache deletes only its
        // programs.
        DatabaseManager.getDatabase().epgRepository().purgeSid(reminder);
        if (cb != null) cb.onCancel();
      }

      @Override
      public void onFinish() {
        if (cb != null) cb.onComplete();
        dialog.cancel();
      }
    });
  }

  public static void clearEpgCache(
      final Context contextInput, long reminder, ActionCallback cb) {
    final ProgressDialog dialog = DialogUtils.showProgressDialog(contextInput,
        contextInput.getString(R.string.clear), contextInput.getString(R.string.processing), true,
        false);

    PostTask.execute(new PostTask.PostCallback() {
      @Override
      public void run() {
        DatabaseManager.getDatabase().epgRepository().deleteProgramsForSid(reminder);
        if (cb != null) cb.onCancel();
      }

      @Override
      public void onFinish() {
        if (cb != null) cb.onComplete();
        dialog.cancel();
      }
    });
  }

  /**
   * Removes a recording completely: first its temporary download file if it exists, then the EPG
   * data keyed by the record id, then the record itself, and finally it notifies sync.
   */
  public static void clearRecording(
      final Context context, final ProgramRecord record, ActionCallback cb) {
    final ProgressDialog dialog = DialogUtils.showProgressDialog(context,
        context.getString(R.string.clear), context.getString(R.string.processing), true, false);

    PostTask.execute(new PostTask.PostCallback() {
      @Override
      public void run() {
        File file = EpgParser.getTempFile(record.source.url);
        if (file.exists()) file.delete();
        DatabaseManager.getDatabase().epgRepository().purgeSid(record.getId());
        DatabaseManager.getDatabase().recordDao().deleteWithIndex(record.getId());
        SyncSettings.onDataChanged();
        if (cb != null) cb.onCancel();
      }

      @Override
      public void onFinish() {
        if (cb != null) cb.onComplete();
        dialog.cancel();
      }
    });
  }

  /**
   * On yes, this clears only the programs through clearEpgCache and keeps the channel entries.
   */
  public static void confirmClearProgramEpg(
      final Context context, long channelId, ActionCallback cb) {
    DialogUtils.showConfirmDialogByIds(context, R.string.dialog_clearprogramepg_title,
        R.string.dialog_clearprogramepg_description, R.string.yes, R.string.no,
        new DialogUtils.ConfirmCallback() {
          @Override
          public void onConfirm() {
            clearEpgCache(context, channelId, cb);
          }

          @Override
          public void onCancel() {}
        });
  }
}
