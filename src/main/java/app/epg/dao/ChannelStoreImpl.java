/*
 * A hand-built DAO for epg_channels. An insertion adapter binds TimeSlot fields to columns. Each
 * read method builds a RoomSQLiteQuery, binds its one argument and passes it to query, which maps
 * every row back into a TimeSlot. Reads join playlists, playlist_channels or epg_programs to pick
 * the channels of one source or playlist, and saveAll writes a batch inside one transaction.
 */
package app.epg.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.defaults.TagSet;

import app.model.TimeSlot;

/**
 * ChannelStore over the epg_channels table. A TimeSlot row maps as EpgProgramDaoImpl reads it:
 * startMillis is id, endMillis is sid_epg, channelName is id_channel, title is name, category is
 * icon and extra.value is alias_tags.
 */
public final class ChannelStoreImpl implements ChannelStore {
    public final RoomDatabase database;
    /**
     * Built once per store; INSERT OR REPLACE means a row whose key already exists is overwritten
     * rather than rejected.
     */
    public final EntityInsertionAdapter insertAdapter;

    public ChannelStoreImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The column order here must match bind indexes 1 to 6 below.
                return "INSERT OR REPLACE INTO `epg_channels` (`id`,`sid_epg`,`id_channel`,`name`,`icon`,`alias_tags`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                // Every saved object must be a TimeSlot; any other type throws ClassCastException
                // and, inside saveAll, aborts the whole batch.
                TimeSlot slot = (TimeSlot) entity;
                if (slot.startMillis == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, slot.startMillis);
                }
                if (slot.endMillis == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, slot.endMillis);
                }
                if (slot.channelName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, slot.channelName);
                }
                if (slot.title == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, slot.title);
                }
                if (slot.category == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, slot.category);
                }
                // A missing TagSet and a TagSet with a null value both store NULL, which query
                // reads back as a null extra.
                if (slot.extra == null || slot.extra.value == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, slot.extra.value);
                }
            }
        };
    }

    @Override
    public List getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM epg_channels", 0));
    }

    /**
     * EPG channels of the playlist's own EPG source (playlists.id_internalepg).
     */
    @Override
    public List listByPlaylist(long sid) {
        // Joins on the playlist's id_internalepg, so an unknown sid, or a playlist whose source
        // has no channels, gives an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT ec.* FROM epg_channels ec, playlists p WHERE p.sid=? AND ec.sid_epg=p.id_internalepg", 1);
        statement.bindLong(1, sid);
        return query(statement);
    }

    @Override
    public void saveAll(List slots) {
        // Throws when called inside a suspending Room transaction, where this blocking work is not
        // allowed.
        database.assertNotSuspendingTransaction();
        // The rows go in together: if an insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back the whole batch.
        database.beginTransaction();
        try {
            insertAdapter.insert((Iterable) slots);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * EPG channels that channels of the playlist are linked to by hand.
     */
    @Override
    public List listForPlaylist(long sid) {
        // A channel must match both the linked source sid and the linked channel id to be listed.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT ec.* FROM epg_channels ec, playlist_channels pc WHERE pc.sid_playlist=? AND ec.sid_epg=pc.user_sid_epg AND ec.id_channel=pc.user_id_epgchannel", 1);
        statement.bindLong(1, sid);
        return query(statement);
    }

    /**
     * EPG channels of the source that have at least one programme.
     */
    @Override
    public List listWithPrograms(long sid) {
        // EXISTS lists each channel once, however many programmes it has; programmes are matched
        // on both sid_epg and id_channel.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT ec.* FROM epg_channels ec WHERE ec.sid_epg=? AND EXISTS (SELECT 1 FROM epg_programs ep WHERE ep.sid_epg=ec.sid_epg AND ep.id_channel=ec.id_channel)", 1);
        statement.bindLong(1, sid);
        return query(statement);
    }

    @Override
    public TimeSlot getById(long itemId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM epg_channels WHERE id=?", 1);
        statement.bindLong(1, itemId);
        List list = query(statement);
        // The id is looked up as a single row; no match gives null rather than an exception.
        return list.isEmpty() ? null : (TimeSlot) list.get(0);
    }

    @Override
    public List listBySid(long sid) {
        // Unlike getAll, this result is sorted by name.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM epg_channels WHERE sid_epg=? ORDER BY name", 1);
        statement.bindLong(1, sid);
        return query(statement);
    }

    @Override
    public List findByName(String query) {
        // The argument is wrapped in % on both sides, so "news" matches "BBC News"; % or _ typed
        // by the user act as wildcards. A null query makes the LIKE NULL and returns no rows.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM epg_channels WHERE name like '%' || ? || '%' ORDER BY name", 1);
        if (query == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, query);
        }
        return query(statement);
    }

    /**
     * Row mapper shared by all reads. The cursor is closed and the statement released in finally,
     * so a statement passed here must not be used again.
     */
    public List query(RoomSQLiteQuery statement) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int indexOfSidEpg = CursorUtil.getColumnIndexOrThrow(cursor, "sid_epg");
            int indexOfIdChannel = CursorUtil.getColumnIndexOrThrow(cursor, "id_channel");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int indexOfIcon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int indexOfAliasTags = CursorUtil.getColumnIndexOrThrow(cursor, "alias_tags");
            // getCount sizes the list up front.
            List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // sid_epg goes to the constructor and id to startMillis, matching the bind order
                // of the insert adapter.
                TimeSlot slot = new TimeSlot(cursor.isNull(indexOfSidEpg) ? null : cursor.getLong(indexOfSidEpg));
                slot.startMillis = cursor.isNull(indexOfId) ? null : cursor.getLong(indexOfId);
                slot.channelName = cursor.getString(indexOfIdChannel);
                slot.epgId = cursor.getLong(indexOfSidEpg);
                // epgId and epgChannelId repeat sid_epg and id_channel, so code reading either
                // pair sees the same values.
                slot.epgChannelId = slot.channelName;
                slot.title = cursor.getString(indexOfName);
                slot.category = cursor.getString(indexOfIcon);
                // NULL alias_tags gives a null extra; any stored text, even an empty one, gives a
                // TagSet.
                if (cursor.isNull(indexOfAliasTags)) {
                    slot.extra = null;
                } else {
                    slot.extra = new TagSet();
                    slot.extra.value = cursor.getString(indexOfAliasTags);
                }
                list.add(slot);
            }
            return list;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
