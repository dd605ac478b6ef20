/*
 * Reads and deletes EPG channel data in a Room database through SQL over the epgs, epg_channels,
 * playlists and playlist_channels tables, turning cursor rows into Long, String, EpgEntry,
 * ChannelAlias and ProgramRecord values. Each read method except queryCursor acquires a pooled
 * query and asserts it is not inside a suspending transaction. It then walks the cursor, and a
 * finally block closes the cursor and releases the query. getPlaylists, getChannels and
 * listAllChannels only see epgs rows with enable=1 and a sync_time other than -1. The only write,
 * removeChannels, reuses one compiled DELETE held in deleteStatement and runs it in its own
 * transaction.
 */
package app.epg.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.epg.EpgEntry;

import dbutil.DbUtil;

public final class EpgChannelDao extends EpgRepository {
    /**
     * The database that every query, cursor and transaction in this class goes through; it is
     * supplied by the caller and never replaced.
     */
    public final RoomDatabase db;
    /**
     * Compiled once and shared: removeChannels must acquire it, bind the sid and release it
     * afterwards so that later calls can reuse it.
     */
    public final SharedSQLiteStatement deleteStatement;

    public EpgChannelDao(final RoomDatabase db) {
        this.db = db;
        this.deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM epg_channels WHERE sid_epg = ?";
                return _query;
            }
        };
    }

    /**
     * Returns the immutable shared empty list, so a caller that tries to add to it gets an
     * UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public List<Long> getPlaylists() {
        // Yields one row per matching playlist, not per epg: with no DISTINCT, an epg sid
        // referenced by two playlists appears twice. A NULL sync_time also fails the <> -1 test,
        // so such epgs are left out.
        final String _sql = "SELECT e.sid FROM playlists p, epgs e WHERE p.id_internalepg = e.sid AND e.enable=1 AND e.sync_time<>-1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.db, _statement, false, null);
        try {
            // getCount only presizes the list; rows are still read one by one with moveToNext.
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                // A NULL sid is kept as a null element rather than skipped, so the list length
                // always equals the row count.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EpgEntry> getChannels() {
        // Because of the inner join on playlist_channels, an epg channel is returned only if some
        // playlist channel points to it through both user_sid_epg and user_id_epgchannel, and it
        // appears once per such playlist channel. Rows with the highest order_use come first; ties
        // have no set order.
        final String _sql = "SELECT ec.id, ec.sid_epg sid, ec.id_channel idChannel, ec.alias_tags, ec.icon, e.order_use FROM epg_channels ec, epgs e, playlist_channels pc WHERE ec.sid_epg=e.sid AND e.enable=1 AND e.sync_time<>-1 AND ec.sid_epg=pc.user_sid_epg AND ec.id_channel=pc.user_id_epgchannel ORDER BY e.order_use DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.db, _statement, false, null);
        try {
            final List<EpgEntry> _result = new ArrayList<EpgEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntry _item;
                _item = new EpgEntry();
                // Columns map by position, not by name: ec.id goes into programId, the epg sid
                // into channelId, id_channel into channelName, alias_tags into aliases, icon into
                // title and order_use into priority. Columns 0, 1 and 5 are read with no null
                // check, unlike the three text columns.
                _item.programId = _cursor.getLong(0);
                _item.channelId = _cursor.getLong(1);
                if (_cursor.isNull(2)) {
                    _item.channelName = null;
                } else {
                    _item.channelName = _cursor.getString(2);
                }
                if (_cursor.isNull(3)) {
                    _item.aliases = null;
                } else {
                    _item.aliases = _cursor.getString(3);
                }
                if (_cursor.isNull(4)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(4);
                }
                _item.priority = _cursor.getInt(5);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ChannelAlias> listAliasesForSid(final long sid) {
        // Returns every channel row of one epg sid, repeats included, with no filter on enable or
        // sync_time.
        final String _sql = "SELECT id_channel, name, alias_tags FROM epg_channels WHERE sid_epg=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The sid is a primitive long, so unlike in listChannelsForSid it can never bind NULL.
        _statement.bindLong(1, sid);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.db, _statement, false, null);
        try {
            final List<ChannelAlias> _result = new ArrayList<ChannelAlias>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChannelAlias _item;
                _item = new ChannelAlias();
                if (_cursor.isNull(0)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getString(0);
                }
                if (_cursor.isNull(1)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(1);
                }
                if (_cursor.isNull(2)) {
                    _item.aliases = null;
                } else {
                    _item.aliases = _cursor.getString(2);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> listChannelsForSid(final Long sid) {
        // GROUP BY collapses repeated id_channel values, so each channel id appears once; all NULL
        // ids collapse into a single null element.
        final String _sql = "SELECT ec.id_channel FROM epg_channels ec WHERE ec.sid_epg=? GROUP BY ec.id_channel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null sid binds NULL, and sid_epg = NULL is never true in SQL, so the result is then an
        // empty list rather than the channels that have no epg.
        if (sid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, sid);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Cursor queryCursor(final SupportSQLiteQuery query) {
        // The cursor is returned open, and the caller must close it. No pooled statement is
        // acquired here and no suspending-transaction check is made.
        final Cursor _result = this.db.query(query);
        return _result;
    }

    @Override
    public List<EpgEntry> listAllChannels() {
        // Uses the same columns, mapping and order as getChannels but without the
        // playlist_channels join. Every channel of an enabled, synced epg is therefore listed
        // once, whether or not a playlist channel uses it.
        final String _sql = "SELECT ec.id, ec.sid_epg sid, ec.id_channel idChannel, ec.alias_tags, ec.icon, e.order_use FROM epg_channels ec, epgs e WHERE ec.sid_epg=e.sid AND e.enable=1 AND e.sync_time<>-1 ORDER BY e.order_use DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.db, _statement, false, null);
        try {
            final List<EpgEntry> _result = new ArrayList<EpgEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EpgEntry _item;
                _item = new EpgEntry();
                _item.programId = _cursor.getLong(0);
                _item.channelId = _cursor.getLong(1);
                if (_cursor.isNull(2)) {
                    _item.channelName = null;
                } else {
                    _item.channelName = _cursor.getString(2);
                }
                if (_cursor.isNull(3)) {
                    _item.aliases = null;
                } else {
                    _item.aliases = _cursor.getString(3);
                }
                if (_cursor.isNull(4)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(4);
                }
                _item.priority = _cursor.getInt(5);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void removeChannels(final long sid) {
        this.db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts; the outer finally
        // releases it even if beginTransaction or the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        _stmt.bindLong(1, sid);
        try {
            this.db.beginTransaction();
            try {
                // Removes every epg_channels row of this sid; a sid with no rows simply deletes
                // nothing.
                _stmt.executeUpdateDelete();
                this.db.setTransactionSuccessful();
            } finally {
                // If executeUpdateDelete threw, setTransactionSuccessful was skipped, so
                // endTransaction rolls the delete back.
                this.db.endTransaction();
            }
        } finally {
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public Long getLastSync(final long sid) {
        // Returns the sid column of a playlist whose id_internalepg equals the argument. When
        // several playlists match, only the first row is used, and with no ORDER BY which one
        // comes first is not fixed.
        final String _sql = "SELECT sid FROM playlists WHERE id_internalepg =? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, sid);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.db, _statement, false, null);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getLong(0);
                }
            } else {
                // No matching playlist and a NULL sid both give null, so a caller cannot tell the
                // two cases apart.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramRecord> listProgramRecords() {
        // Reads every playlist channel of every playlist, with no filter and no order.
        final String _sql = "SELECT sid_playlist, name, tvg_id, tvg_name, user_id_epgchannel FROM playlist_channels";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.db, _statement, false, null);
        try {
            final List<ProgramRecord> _result = new ArrayList<ProgramRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProgramRecord _item;
                _item = new ProgramRecord();
                // sid_playlist is read with no null check; tvg_id, tvg_name and user_id_epgchannel
                // go into tvgId, tvgName and epgId.
                _item.sid = _cursor.getLong(0);
                if (_cursor.isNull(1)) {
                    _item.channelName = null;
                } else {
                    _item.channelName = _cursor.getString(1);
                }
                if (_cursor.isNull(2)) {
                    _item.tvgId = null;
                } else {
                    _item.tvgId = _cursor.getString(2);
                }
                if (_cursor.isNull(3)) {
                    _item.tvgName = null;
                } else {
                    _item.tvgName = _cursor.getString(3);
                }
                if (_cursor.isNull(4)) {
                    _item.epgId = null;
                } else {
                    _item.epgId = _cursor.getString(4);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
