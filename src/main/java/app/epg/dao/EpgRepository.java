/*
 * Maintains the EPG program and channel tables with raw SQL, using either the database's writable
 * helper connection or queryCursor. clearStale first removes programs that ended before the
 * catch-up window start, then programs whose sid_epg and id_channel pair is no longer in
 * epg_channels; both deletes go through deleteInBatches. The query helpers return cursors,
 * per-channel time ranges, or EpgCache snapshots. getMatchedChannelKeys builds a name and alias
 * lookup to collect the EPG channel ids that playlist channels point to. Subclasses supply the
 * channel, alias and playlist queries.
 */
package app.epg.dao;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.calrinor.iptv.BaseApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.common.AppSettings;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.epg.EpgCache;
import app.epg.EpgWorkScheduler;

import app.defaults.Playlist;
import app.defaults.StringValue;

import app.util2.LoadTimer;

import app.database.DatabaseManager;

public abstract class EpgRepository extends CursorSource {
    public void clearStale() {
        long cutoff = getCatchupWindowStart();
        deleteProgramsEndedBefore(cutoff);
        deleteOrphanPrograms();
    }

    // Deletes in limited batches, one transaction each, until nothing matches any more
    public static void deleteInBatches(String whereClause) {
        SupportSQLiteDatabase db = DatabaseManager.getDatabase().getOpenHelper().getWritableDatabase();
        LoadTimer t = new LoadTimer("DELITEREP");
        // Starting at 1 makes the loop run at least once; it stops after the first pass that
        // deletes zero rows.
        int n = 1;
        int i = 0;
        while (n > 0) {
            db.beginTransactionNonExclusive();
            try {
                // The clause's inner LIMIT caps each pass, so 1200 matching rows are removed as
                // 500, 500 and 200, and a fourth pass returns 0 and ends the loop.
                n = db.delete("epg_programs", whereClause, null);
                t.elapsedSince("Iteration " + i + " / " + n);
                i++;
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        t.elapsedSince("End iterated delete");
    }

    public void deleteProgramsEndedBefore(long cutoff) {
        // The cutoff is written straight into the SQL as a number, and each pass selects at most
        // 500 ids.
        deleteInBatches("id in (SELECT id FROM epg_programs WHERE time_end < " + String.valueOf(cutoff) + " limit " + 500 + ")");
    }

    public void purgeSid(long sid) {
        removeChannels(sid);
        deleteProgramsForSid(sid);
    }

    public void deleteOrphanPrograms() {
        // This clause has no LIMIT, so the first pass removes every orphan and the second pass
        // finds none.
        deleteInBatches("sid_epg||'-'||id_channel not in (SELECT sid_epg||'-'||id_channel FROM epg_channels)");
    }

    public void deleteProgramsForSid(long sid) {
        deleteInBatches("id in (SELECT id FROM epg_programs WHERE sid_epg=" + String.valueOf(sid) + " limit " + 500 + ")");
    }

    // Start of the longest catch-up period of any playlist or channel, or the settings' value if larger
    public long getCatchupWindowStart() {
        long now = BaseApplication.getCurrentTime();
        // Takes the largest catchup_days over playlists and channels whose mode_catchup is not
        // 'no'.
        Cursor cursor = queryCursor(new SimpleSQLiteQuery("SELECT max(f) FROM (SELECT max(catchup_days) f FROM playlists WHERE mode_catchup<>'no' UNION SELECT max(catchup_days) FROM playlist_channels WHERE mode_catchup<>'no')"));
        // The larger of the stored days and the settings' days is used, so with 7 stored and 3
        // configured the start is now minus 7 times 86400000 ms.
        long start = cursor.moveToFirst() ? now - Math.max(cursor.getLong(0), AppSettings.getCatchupPastDays()) * 86400000L
                : now;
        cursor.close();
        return start;
    }

    public HashMap getProgramTimeRanges(Long sid) {
        HashMap result = new HashMap();
        // Gives one row per id_channel of that sid; the map's key is the channel id and its value
        // is Pair(earliest start, latest start).
        Cursor cursor = queryCursor(new SimpleSQLiteQuery("SELECT id_channel, min(time_start), max(time_start) FROM epg_programs WHERE sid_epg={sid} GROUP BY id_channel".replace("{sid}", sid.toString())));
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
        // and an empty map is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result.put(cursor.getString(0), Pair.create(cursor.getLong(1), cursor.getLong(2)));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    public EpgCache buildSnapshot(Playlist allPlaylist) {
        // The cache is built with -1 as its bound, unlike buildSnapshotRange, which passes
        // maxTime.
        EpgCache cache = new EpgCache(-1L);
        LoadTimer t = new LoadTimer("~~SNAPSHOT");
        t.elapsedSince("@@@ Cross start");
        cache.loadPrograms(allPlaylist);
        t.elapsedSince("@@@ Cross end");
        return cache;
    }

    public Cursor queryUpcomingPrograms(StringValue sids, Integer limit, Long time) {
        // %1$s is the comma-separated channel ids from sids, %2$s the time and %3$s the limit. For
        // each channel the subquery picks up to limit programs ending after that time, ordered by
        // start, so a program already running is included. Rows come out ordered by channel, then
        // by start.
        String s = "SELECT ec.id AS uid_channel, ep.id, ep.sid_epg, ep.id_channel, ep.time_start, ep.time_end, ep.title, ep.category_tags\nFROM epg_channels ec, epg_programs ep\nWHERE\nec.id in (%1$s) AND\nep.id in\n(\nSELECT internal.id\nFROM epg_programs internal\nWHERE ec.sid_epg=internal.sid_epg AND ec.id_channel=internal.id_channel AND internal.time_end>%2$s\nORDER BY internal.time_start\nLIMIT %3$s\n)\nORDER BY ec.id_channel, ep.time_start";
        return queryCursor(new SimpleSQLiteQuery(String.format(s, sids.getValue(), time.toString(), limit.toString())));
    }

    public EpgCache buildSnapshotRange(long minTime, long maxTime) {
        EpgCache cache = new EpgCache(maxTime);
        LoadTimer t = new LoadTimer("~~SNAPSHOT");
        t.elapsedSince("@@@ Cross start");
        cache.loadPrograms(DatabaseManager.getDatabase().channelDao().getByPlaylist(minTime));
        t.elapsedSince("@@@ Cross end");
        return cache;
    }

    public Pair getTimeRange(Long sid) {
        // The result holds the earliest and latest time_start among this sid's programs, and stays
        // null only if the cursor has no row.
        Cursor cursor = queryCursor(new SimpleSQLiteQuery("SELECT min(time_start), max(time_start) FROM epg_programs WHERE sid_epg=".concat(sid.toString())));
        Pair result = null;
        if (cursor.moveToFirst()) {
            long min = cursor.getLong(0);
            long max = cursor.getLong(1);
            result = Pair.create(Long.valueOf(min), Long.valueOf(max));
        }
        cursor.close();
        return result;
    }

    public boolean hasPlaylistEntries(Long time) {
        // True only for a non-null, non-empty list.
        List list = listChannelsForSid(time);
        return list != null && list.size() > 0;
    }

    public HashSet getMatchedChannelKeys(Long sid) {
        HashSet matchedIds = new HashSet();
        try {
            // A null value becomes 0, so only records whose sid is 0 get the tvg fallback.
            Long sid_first = getLastSync(sid);
            if (sid_first == null) {
                sid_first = 0L;
            }
            HashMap map = new HashMap();
            // Each alias maps its lowercased name, its own id and every normalized comma-separated
            // alias to its id. For example, name "News", id "n1" and aliases "News HD,News+" give
            // the keys "news", "n1" and the normalized forms of both aliases.
            for (ChannelAlias a : (List<ChannelAlias>) listAliasesForSid(sid)) {
                map.put(a.name.toLowerCase(), a.id);
                map.put(a.id, a.id);
                String[] strings = a.aliases.split(",");
                if (strings != null) {
                    for (String str : strings) {
                        map.put(EpgWorkScheduler.normalizeName(str), a.id);
                    }
                }
            }
            for (ProgramRecord channel : (List<ProgramRecord>) listProgramRecords()) {
                // A non-empty epgId is added as is, whether or not it matches any alias.
                if (!TextUtils.isEmpty(channel.epgId)) {
                    matchedIds.add(channel.epgId);
                }
                // The channel name is lowercased and normalized before the lookup, just as the
                // alias entries were.
                String id_m = (String) map.get(EpgWorkScheduler.normalizeName(channel.channelName.toLowerCase()));
                if (id_m != null) {
                    matchedIds.add(id_m);
                } else if (channel.sid == sid_first.longValue()) {
                    String id_m2 = (String) map.get(channel.tvgId);
                    if (id_m2 != null) {
                        matchedIds.add(id_m2);
                    }
                    String id_m3 = (String) map.get(channel.tvgName);
                    if (id_m3 != null) {
                        matchedIds.add(id_m3);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the ids collected up to that point are returned.
            e.printStackTrace();
        }
        return matchedIds;
    }

    public class ProgramRecord {
        public long sid;
        public String channelName;
        public String epgId;
        public String tvgId;
        public String tvgName;
    }

    public class ChannelAlias {
        public String aliases;
        public String id;
        public String name;
    }

    public abstract List getChannels();

    public abstract List getPlaylists();

    public abstract List listChannelsForSid(Long time);

    public abstract List listAliasesForSid(long sid);

    public abstract List listAllChannels();

    public abstract List listProgramRecords();

    public abstract void removeChannels(long sid);

    /**
     * May return null; getMatchedChannelKeys then uses 0.
     */
    public abstract Long getLastSync(long sid);
}
