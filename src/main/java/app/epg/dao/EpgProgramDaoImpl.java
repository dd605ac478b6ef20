/*
 * Implements EpgProgramDao with Room over the epg_programs table, joined to epg_channels for
 * channel lookups and searches. The constructor builds an insert adapter, delete and update
 * adapters and a shared time-shifting statement, once per database. insertPrograms sends a list
 * through the insert adapter inside one transaction. Each read method acquires a pooled
 * RoomSQLiteQuery, binds arguments in placeholder order, runs it through DBUtil, finds column
 * indexes by name and copies each row into ProgramEvent, SearchEvent or TimeSlot fields, then
 * closes the cursor and releases the query in a finally block.
 */
package app.epg.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import app.defaults.TagSet;

import app.model.TimeSlot;
import app.model.ProgramEvent;
import app.model.SearchEvent;

/**
 * Every public method first asserts that it is not running inside a Room suspending transaction,
 * so none of them may be called from such a transaction.
 */
public final class EpgProgramDaoImpl implements EpgProgramDao {

    /**
     * The database all adapters, the shared statement and every query are bound to; transactions
     * and cursors in this class come from it.
     */
    public final RoomDatabase __db;

    /**
     * Writes whole ProgramEvent rows with INSERT OR REPLACE; insertPrograms is its caller here.
     */
    public final EntityInsertionAdapter __insertAdapterOfEpgProgram;

    /**
     * Deletes one row by the id column, whose value it takes from ProgramEvent.start.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfEpgProgram;

    /**
     * Rewrites all eight columns of the row whose id equals ProgramEvent.start.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfEpgProgram;

    /**
     * Statement with no placeholders that shifts the times of the stored rows; being shared, it is
     * compiled once and reused.
     */
    public final SharedSQLiteStatement __preparedStmtOfShiftTimes;

    /**
     * Builds every adapter once; each anonymous class supplies its SQL through createQuery and its
     * argument binding through bind.
     */
    public EpgProgramDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfEpgProgram = new EntityInsertionAdapter<ProgramEvent>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row whose id (or any other unique key) already exists is
                // deleted and the new row inserted, so re-importing the same programme overwrites
                // it instead of failing.
                return "INSERT OR REPLACE INTO `epg_programs` (`id`,`sid_epg`,`id_channel`,`time_start`,`time_end`,`title`,`description`,`category_tags`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Binds in column order: start to id, updatedAt to sid_epg, title to id_channel,
            // startTime to time_start, endTime to time_end, subtitle to title, desc to description
            // and status.value to category_tags; every null field becomes SQL NULL.
            @Override
            public void bind(final SupportSQLiteStatement statement, final ProgramEvent entity) {
                Long start = entity.start;
                if (start == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, start);
                }
                Long updatedAt = entity.updatedAt;
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, updatedAt);
                }
                String title = entity.title;
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }
                Long startTime = entity.startTime;
                if (startTime == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, startTime);
                }
                Long endTime = entity.endTime;
                if (endTime == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, endTime);
                }
                String subtitle = entity.subtitle;
                if (subtitle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, subtitle);
                }
                String desc = entity.desc;
                if (desc == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, desc);
                }
                // category_tags is NULL both when status is null and when status.value is null,
                // and a NULL column is read back as a null status, so a TagSet with a null value
                // does not survive a round trip.
                final TagSet _tmp = entity.status;
                if (_tmp != null) {
                    String _tmp_1;
                    _tmp_1 = _tmp.value;
                    if (_tmp_1 == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmp_1);
                    }
                } else {
                    statement.bindNull(8);
                }
            }
        };
        this.__deletionAdapterOfEpgProgram = new EntityDeletionOrUpdateAdapter<ProgramEvent>(__db) {
            @Override
            public String createQuery() {
                // The key bound here is ProgramEvent.start, the same field the insert adapter
                // writes into id, so a deleted entity must carry the start value it was stored
                // with.
                return "DELETE FROM `epg_programs` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ProgramEvent entity) {
                Long start = entity.start;
                if (start == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, start);
                }
            }
        };
        this.__updateAdapterOfEpgProgram = new EntityDeletionOrUpdateAdapter<ProgramEvent>(__db) {
            @Override
            public String createQuery() {
                // Nine placeholders: the eight SET columns in the insert adapter's order, then the
                // WHERE id. If no row has that id nothing changes; a constraint violation aborts
                // the statement and undoes its change.
                return "UPDATE OR ABORT `epg_programs` SET `id` = ?,`sid_epg` = ?,`id_channel` = ?,`time_start` = ?,`time_end` = ?,`title` = ?,`description` = ?,`category_tags` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final ProgramEvent entity) {
                Long start = entity.start;
                if (start == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, start);
                }
                Long updatedAt = entity.updatedAt;
                if (updatedAt == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, updatedAt);
                }
                String title = entity.title;
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }
                Long startTime = entity.startTime;
                if (startTime == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, startTime);
                }
                Long endTime = entity.endTime;
                if (endTime == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, endTime);
                }
                String subtitle = entity.subtitle;
                if (subtitle == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, subtitle);
                }
                String desc = entity.desc;
                if (desc == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, desc);
                }
                final TagSet _tmp = entity.status;
                if (_tmp != null) {
                    String _tmp_1;
                    _tmp_1 = _tmp.value;
                    if (_tmp_1 == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmp_1);
                    }
                } else {
                    statement.bindNull(8);
                }
                // Bound last because the WHERE placeholder follows the eight SET placeholders; as
                // it repeats the value bound at position 1, this adapter never moves a row to a
                // different id.
                Long start_1 = entity.start;
                if (start_1 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, start_1);
                }
            }
        };
        this.__preparedStmtOfShiftTimes = new SharedSQLiteStatement(__db) {
            // No WHERE clause and no placeholders, so nothing is bound before running and each row
            // shifts by the same amount; for example a time_start of 1,000,000,000 becomes
            // 395,200,000. Running it twice shifts twice.
            @Override
            public String createQuery() {
                // Moves every programme back by one week (604800000 ms)
                final String _query = "UPDATE epg_programs SET time_start=time_start-604800000, "+
                        " time_end=time_end-604800000";
                return _query;
            }
        };
    }

    /**
     * Lists the type converter classes this DAO needs; it is empty because TagSet is mapped by
     * hand through its value field.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Writes the whole list in one transaction, so if any insert throws, none of the rows stay.
     * Rows are written in list order with INSERT OR REPLACE, so of two elements sharing an id the
     * later one is kept; an empty list commits with no writes.
     */
    @Override
    public void insertPrograms(final List epgPrograms) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertAdapterOfEpgProgram.insert(epgPrograms);
            // Reached only after every row has been inserted; if insert throws, this is skipped
            // and endTransaction below rolls the transaction back.
            __db.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is always closed, committing only when it was marked
            // successful above.
            __db.endTransaction();
        }
    }

    /**
     * Returns the epg_channels row of the channel a programme belongs to, mapped into a TimeSlot,
     * or null when no programme has that id or no channel shares its sid_epg and id_channel pair.
     */
    @Override
    public TimeSlot getChannelByProgramId(final long programId) {
        final String _sql = "SELECT ec.* FROM epg_programs ep, epg_channels ec WHERE ep.id = ? AND ep.sid_epg = ec.sid_epg AND ep.id_channel = ec.id_channel";
        // Takes a pooled query with one argument slot; it is handed back by release in the finally
        // block.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, programId);
        __db.assertNotSuspendingTransaction();
        // false leaves the cursor as the database returns it, and null means the query has no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Only ec.* is selected, so these names resolve to epg_channels columns;
            // getColumnIndexOrThrow throws if any of them is missing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSidEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "sid_epg");
            final int _cursorIndexOfIdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "id_channel");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfAliasTags = CursorUtil.getColumnIndexOrThrow(_cursor, "alias_tags");
            final TimeSlot _result;
            // Only the first row is read; if several channel rows match the pair, the rest are
            // ignored, and an empty cursor gives null.
            if (_cursor.moveToFirst()) {
                final Long _tmpStart;
                if (_cursor.isNull(_cursorIndexOfSidEpg)) {
                    _tmpStart = null;
                } else {
                    _tmpStart = _cursor.getLong(_cursorIndexOfSidEpg);
                }
                final TagSet _tmpStatus;
                // A NULL alias_tags leaves extra null rather than an empty TagSet.
                if (!_cursor.isNull(_cursorIndexOfAliasTags)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfAliasTags)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfAliasTags);
                    }
                } else {
                    _tmpStatus = null;
                }
                // The constructor takes sid_epg; then startMillis gets id, channelName gets
                // id_channel, title gets name and category gets icon.
                _result = new TimeSlot(_tmpStart);
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.startMillis = null;
                } else {
                    _result.startMillis = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfIdChannel)) {
                    _result.channelName = null;
                } else {
                    _result.channelName = _cursor.getString(_cursorIndexOfIdChannel);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfIcon)) {
                    _result.category = null;
                } else {
                    _result.category = _cursor.getString(_cursorIndexOfIcon);
                }
                _result.extra = _tmpStatus;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    /**
     * Returns programmes of one source and channel that have not ended by timeStart, earliest
     * start first, at most rowLimit of them. With timeStart 1000, a programme from 900 to 1000 is
     * left out while one from 900 to 1100 is kept as still running.
     */
    @Override
    public List<ProgramEvent> getUpcomingPrograms(final long epgId, final String epgChannelId,
                                                  final long timeStart, final int rowLimit) {
        final String _sql = "SELECT * FROM epg_programs WHERE sid_epg=? AND id_channel=? AND time_end>? ORDER BY time_start LIMIT ? ";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, epgId);
        _argIndex = 2;
        // A null channel id binds NULL, and id_channel = NULL is never true in SQL, so the result
        // is then an empty list.
        if (epgChannelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, epgChannelId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, timeStart);
        _argIndex = 4;
        // The limit is bound as a number; SQLite treats a negative LIMIT as no limit, and zero
        // returns no rows.
        _stmt.bindLong(_argIndex, rowLimit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSidEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "sid_epg");
            final int _cursorIndexOfIdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "id_channel");
            final int _cursorIndexOfTimeStart = CursorUtil.getColumnIndexOrThrow(_cursor, "time_start");
            final int _cursorIndexOfTimeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "time_end");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCategoryTags = CursorUtil.getColumnIndexOrThrow(_cursor, "category_tags");
            // Sized from the cursor's row count so the list does not grow while filling.
            final List<ProgramEvent> _result = new ArrayList<ProgramEvent>(_cursor.getCount());
            // The cursor starts before the first row, so this loop visits every row; with no rows
            // the method returns an empty list, never null.
            while (_cursor.moveToNext()) {
                final ProgramEvent _item;
                final Long _tmpStart;
                if (_cursor.isNull(_cursorIndexOfSidEpg)) {
                    _tmpStart = null;
                } else {
                    _tmpStart = _cursor.getLong(_cursorIndexOfSidEpg);
                }
                final TagSet _tmpStatus;
                // A NULL category_tags gives a null status, matching how the insert adapter writes
                // a null status.
                if (!_cursor.isNull(_cursorIndexOfCategoryTags)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfCategoryTags)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfCategoryTags);
                    }
                } else {
                    _tmpStatus = null;
                }
                // The constructor takes sid_epg; then start gets id, title gets id_channel,
                // startTime and endTime get the time columns, subtitle gets title and desc gets
                // description, mirroring the insert adapter so a stored row reads back into the
                // same fields.
                _item = new ProgramEvent(_tmpStart);
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.start = null;
                } else {
                    _item.start = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfIdChannel)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfIdChannel);
                }
                if (_cursor.isNull(_cursorIndexOfTimeStart)) {
                    _item.startTime = null;
                } else {
                    _item.startTime = _cursor.getLong(_cursorIndexOfTimeStart);
                }
                if (_cursor.isNull(_cursorIndexOfTimeEnd)) {
                    _item.endTime = null;
                } else {
                    _item.endTime = _cursor.getLong(_cursorIndexOfTimeEnd);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.subtitle = null;
                } else {
                    _item.subtitle = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item.desc = null;
                } else {
                    _item.desc = _cursor.getString(_cursorIndexOfDescription);
                }
                _item.status = _tmpStatus;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    /**
     * Returns every programme of one source and channel with no time filter or limit, ordered by
     * time_start; rows with equal time_start come in no fixed order.
     */
    @Override
    public List<ProgramEvent> getProgramsByChannel(final long epgId, final String epgChannelId) {
        final String _sql = "SELECT * FROM epg_programs WHERE sid_epg=? AND id_channel=? ORDER BY time_start";
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, epgId);
        _argIndex = 2;
        // As in getUpcomingPrograms, a null channel id matches no row and yields an empty list.
        if (epgChannelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, epgChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSidEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "sid_epg");
            final int _cursorIndexOfIdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "id_channel");
            final int _cursorIndexOfTimeStart = CursorUtil.getColumnIndexOrThrow(_cursor, "time_start");
            final int _cursorIndexOfTimeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "time_end");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCategoryTags = CursorUtil.getColumnIndexOrThrow(_cursor, "category_tags");
            // Rows are mapped exactly as in getUpcomingPrograms; only the query's time filter and
            // limit differ.
            final List<ProgramEvent> _result = new ArrayList<ProgramEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProgramEvent _item;
                final Long _tmpStart;
                if (_cursor.isNull(_cursorIndexOfSidEpg)) {
                    _tmpStart = null;
                } else {
                    _tmpStart = _cursor.getLong(_cursorIndexOfSidEpg);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfCategoryTags)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfCategoryTags)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfCategoryTags);
                    }
                } else {
                    _tmpStatus = null;
                }
                _item = new ProgramEvent(_tmpStart);
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.start = null;
                } else {
                    _item.start = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfIdChannel)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfIdChannel);
                }
                if (_cursor.isNull(_cursorIndexOfTimeStart)) {
                    _item.startTime = null;
                } else {
                    _item.startTime = _cursor.getLong(_cursorIndexOfTimeStart);
                }
                if (_cursor.isNull(_cursorIndexOfTimeEnd)) {
                    _item.endTime = null;
                } else {
                    _item.endTime = _cursor.getLong(_cursorIndexOfTimeEnd);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.subtitle = null;
                } else {
                    _item.subtitle = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item.desc = null;
                } else {
                    _item.desc = _cursor.getString(_cursorIndexOfDescription);
                }
                _item.status = _tmpStatus;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    /**
     * Searches programmes of all sources, keeping rows that have not ended by timeStart and
     * contain the text in title or description. A null argument makes '%' || NULL || '%' NULL, so
     * its terms never match, and with both null no row is returned. Characters % and _ in the text
     * are not escaped and act as LIKE wildcards.
     */
    @Override
    public List<SearchEvent> searchPrograms(final String searchText, final String lower,
                                            final int rowLimit, final long timeStart) {
        // The comma join is an inner join on sid_epg and id_channel, so programmes without a
        // matching channel row are left out; the channel name and icon are aliased so they can be
        // read beside ep.*.
        final String _sql = "SELECT ep.*, ec.name epg_channelname, ec.icon epg_channelicon FROM epg_programs ep, epg_channels ec WHERE ep.sid_epg=ec.sid_epg AND ep.id_channel=ec.id_channel AND (ep.title like '%' || ? || '%' OR ep.description like '%' || ? || '%' OR lower(ep.title) like '%' || ? || '%' OR lower(ep.description) like '%' || ? || '%') AND ep.time_end>? ORDER BY ep.time_start LIMIT ?";
        // Six slots filled in placeholder order: searchText twice for the plain terms, lower twice
        // for the lower() terms, then timeStart and rowLimit, which is the reverse of their order
        // in the signature.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        if (searchText == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, searchText);
        }
        _argIndex = 2;
        if (searchText == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, searchText);
        }
        _argIndex = 3;
        if (lower == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, lower);
        }
        _argIndex = 4;
        if (lower == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, lower);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, timeStart);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, rowLimit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSidEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "sid_epg");
            final int _cursorIndexOfIdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "id_channel");
            final int _cursorIndexOfTimeStart = CursorUtil.getColumnIndexOrThrow(_cursor, "time_start");
            final int _cursorIndexOfTimeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "time_end");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCategoryTags = CursorUtil.getColumnIndexOrThrow(_cursor, "category_tags");
            // These names must match the aliases in the SELECT, or getColumnIndexOrThrow throws.
            final int _cursorIndexOfEpgChannelname = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channelname");
            final int _cursorIndexOfEpgChannelicon = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channelicon");
            final List<SearchEvent> _result = new ArrayList<SearchEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchEvent _item;
                final Long _tmpStart;
                if (_cursor.isNull(_cursorIndexOfSidEpg)) {
                    _tmpStart = null;
                } else {
                    _tmpStart = _cursor.getLong(_cursorIndexOfSidEpg);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfCategoryTags)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfCategoryTags)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfCategoryTags);
                    }
                } else {
                    _tmpStatus = null;
                }
                // Both the constructor and programId get sid_epg; the programme columns then fill
                // the same fields as in getUpcomingPrograms.
                _item = new SearchEvent(_tmpStart);
                _item.programId = _tmpStart;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.start = null;
                } else {
                    _item.start = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfIdChannel)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfIdChannel);
                }
                if (_cursor.isNull(_cursorIndexOfTimeStart)) {
                    _item.startTime = null;
                } else {
                    _item.startTime = _cursor.getLong(_cursorIndexOfTimeStart);
                }
                if (_cursor.isNull(_cursorIndexOfTimeEnd)) {
                    _item.endTime = null;
                } else {
                    _item.endTime = _cursor.getLong(_cursorIndexOfTimeEnd);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.subtitle = null;
                } else {
                    _item.subtitle = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item.desc = null;
                } else {
                    _item.desc = _cursor.getString(_cursorIndexOfDescription);
                }
                // playlistId takes the channel name and query takes the channel icon from the
                // joined row.
                if (_cursor.isNull(_cursorIndexOfEpgChannelname)) {
                    _item.playlistId = null;
                } else {
                    _item.playlistId = _cursor.getString(_cursorIndexOfEpgChannelname);
                }
                if (_cursor.isNull(_cursorIndexOfEpgChannelicon)) {
                    _item.query = null;
                } else {
                    _item.query = _cursor.getString(_cursorIndexOfEpgChannelicon);
                }
                _item.status = _tmpStatus;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _stmt.release();
        }
    }

    /**
     * Searches programmes of one source, across all of its channels, whose lower-cased title or
     * description contains q2 and that have not ended by timeStart. Unlike searchPrograms it has
     * no plain-case terms, so q2 is only compared with lower() values; a null q2 matches nothing.
     */
    @Override
    public List<SearchEvent> searchProgramsByChannel(final long epgId, final String q2,
                                                     final int rowLimit, final long timeStart) {
        // ec.sid_epg = ? together with the join also pins ep.sid_epg to epgId, so only that
        // source's programmes are searched.
        final String _sql = "SELECT ep.*, ec.name epg_channelname, ec.icon epg_channelicon FROM epg_programs ep, epg_channels ec WHERE ec.sid_epg = ? AND ep.sid_epg=ec.sid_epg AND ep.id_channel=ec.id_channel AND (lower(ep.title) like '%' || ? || '%' OR lower(ep.description) like '%' || ? || '%')  AND ep.time_end>? ORDER BY ep.time_start LIMIT ?";
        // Five slots in placeholder order: epgId, q2 twice, timeStart, then rowLimit.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, epgId);
        _argIndex = 2;
        if (q2 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, q2);
        }
        _argIndex = 3;
        if (q2 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, q2);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, timeStart);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, rowLimit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSidEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "sid_epg");
            final int _cursorIndexOfIdChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "id_channel");
            final int _cursorIndexOfTimeStart = CursorUtil.getColumnIndexOrThrow(_cursor, "time_start");
            final int _cursorIndexOfTimeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "time_end");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCategoryTags = CursorUtil.getColumnIndexOrThrow(_cursor, "category_tags");
            final int _cursorIndexOfEpgChannelname = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channelname");
            final int _cursorIndexOfEpgChannelicon = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_channelicon");
            final List<SearchEvent> _result = new ArrayList<SearchEvent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchEvent _item;
                final Long _tmpStart;
                if (_cursor.isNull(_cursorIndexOfSidEpg)) {
                    _tmpStart = null;
                } else {
                    _tmpStart = _cursor.getLong(_cursorIndexOfSidEpg);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfCategoryTags)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfCategoryTags)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfCategoryTags);
                    }
                } else {
                    _tmpStatus = null;
                }
                // Mapped as in searchPrograms: sid_epg goes to the constructor and programId, and
                // the channel name and icon go to playlistId and query.
                _item = new SearchEvent(_tmpStart);
                _item.programId = _tmpStart;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.start = null;
                } else {
                    _item.start = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfIdChannel)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfIdChannel);
                }
                if (_cursor.isNull(_cursorIndexOfTimeStart)) {
                    _item.startTime = null;
                } else {
                    _item.startTime = _cursor.getLong(_cursorIndexOfTimeStart);
                }
                if (_cursor.isNull(_cursorIndexOfTimeEnd)) {
                    _item.endTime = null;
                } else {
                    _item.endTime = _cursor.getLong(_cursorIndexOfTimeEnd);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.subtitle = null;
                } else {
                    _item.subtitle = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item.desc = null;
                } else {
                    _item.desc = _cursor.getString(_cursorIndexOfDescription);
                }
                if (_cursor.isNull(_cursorIndexOfEpgChannelname)) {
                    _item.playlistId = null;
                } else {
                    _item.playlistId = _cursor.getString(_cursorIndexOfEpgChannelname);
                }
                if (_cursor.isNull(_cursorIndexOfEpgChannelicon)) {
                    _item.query = null;
                } else {
                    _item.query = _cursor.getString(_cursorIndexOfEpgChannelicon);
                }
                _item.status = _tmpStatus;
                _result.add(_item);
            }
            // Same ordering and limit as searchPrograms; an empty match gives an empty list.
            return _result;
        } finally {
            // Closes the cursor and releases the pooled query whether or not mapping succeeded.
            _cursor.close();
            _stmt.release();
        }
    }
}
