/*
 * Reads EPG channels joined with their EPG source and wraps each one as an ItemHolder for the
 * pickers. The three queries differ only in their filter, by source or by name. All of them go
 * through query, which maps the channel columns exactly as ChannelStoreImpl does and adds the
 * source name from the tag column. Results are always ordered by channel name.
 */
package app.epg.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

import app.defaults.TagSet;

import app.model.ItemHolder;
import app.model.TimeSlot;

/**
 * EPG channels (epg_channels rows of EPG sources not deleted) as ItemHolder entries for
 * the EPG channel pickers: item is the channel row (mapped as in ChannelStoreImpl), tag is the
 * name of its EPG source. A folder is one EPG source.
 */
public final class EntryDao {
    public final RoomDatabase database;

    public EntryDao(RoomDatabase database) {
        this.database = database;
    }

    public List getAll() {
        // sync_time<>-1 drops channels of sources that are marked deleted but not yet removed.
        return query(RoomSQLiteQuery.acquire("SELECT ec.*, e.name tag FROM epg_channels ec, epgs e WHERE ec.sid_epg=e.sid AND e.sync_time<>-1 ORDER BY ec.name", 0));
    }

    public List getByFolder(long folderId) {
        // folderId is a source sid; a deleted or unknown source gives an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT ec.*, e.name tag FROM epg_channels ec, epgs e WHERE ec.sid_epg=? AND ec.sid_epg=e.sid AND e.sync_time<>-1 ORDER BY ec.name", 1);
        statement.bindLong(1, folderId);
        return query(statement);
    }

    public List search(String query) {
        // The query text is wrapped in % on both sides, so it can match any part of the name; a
        // null query matches nothing.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT ec.*, e.name tag FROM epg_channels ec, epgs e WHERE ec.sid_epg=e.sid AND e.sync_time<>-1 AND lower(ec.name) like '%' || ? || '%' ORDER BY ec.name", 1);
        if (query == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, query);
        }
        return query(statement);
    }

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
            // "tag" is the alias given to e.name in each SELECT; a statement without that alias
            // makes getColumnIndexOrThrow throw.
            int indexOfTag = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
            List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                TimeSlot slot = new TimeSlot(cursor.isNull(indexOfSidEpg) ? null : cursor.getLong(indexOfSidEpg));
                slot.startMillis = cursor.isNull(indexOfId) ? null : cursor.getLong(indexOfId);
                slot.channelName = cursor.getString(indexOfIdChannel);
                slot.title = cursor.getString(indexOfName);
                slot.category = cursor.getString(indexOfIcon);
                // epgId and epgChannelId repeat sid_epg and id_channel, as in ChannelStoreImpl.
                slot.epgId = cursor.getLong(indexOfSidEpg);
                slot.epgChannelId = slot.channelName;
                if (cursor.isNull(indexOfAliasTags)) {
                    slot.extra = null;
                } else {
                    slot.extra = new TagSet();
                    slot.extra.value = cursor.getString(indexOfAliasTags);
                }
                // Pairs the channel with its source name so that a picker can show both.
                ItemHolder holder = new ItemHolder();
                holder.item = slot;
                holder.tag = cursor.getString(indexOfTag);
                list.add(holder);
            }
            return list;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
