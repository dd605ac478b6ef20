/*
 * Stores and loads rows of the Room table epgs, turning each row into a ProgramRecord or, for the
 * joined queries, into a ReminderProgram that also carries how many epg_channels rows share its
 * sid. Writes go through two entity adapters that bind eighteen columns in one fixed order, plus
 * six single-statement updates keyed by an id. Every read except getAllActive skips rows whose
 * sync_time is -1, the value removeById writes, so that value acts as a hidden-row marker. Each
 * blocking call asserts it is not inside a suspending transaction, runs its SQL and returns pooled
 * statements and cursors in finally blocks, while getById returns LiveData that re-runs its query
 * whenever epgs changes.
 */
package app.epg.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import dbutil.CursorUtil;
import dbutil.DbUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.defaults.ChannelKey;
import app.defaults.Millis;
import app.defaults.StreamSource;
import app.defaults.TagSet;

import app.model.ProgramRecord;
import app.model.ReminderProgram;

/**
 * Implements the abstract query methods of RecordDaoBase. Its only state is the database handle
 * plus the adapters and statements built once in the constructor, and the methods share nothing
 * else, so a single instance serves every call.
 */
public final class EpgDao extends RecordDaoBase {
    /**
     * Every query, transaction and LiveData below goes through this handle, and each adapter and
     * shared statement is built against it so their SQL runs on the same database.
     */
    public final RoomDatabase database;
    /**
     * Used only by insert; binds a ProgramRecord into the INSERT OR REPLACE statement returned by
     * its createQuery.
     */
    public final EntityInsertionAdapter insertAdapter;

    /**
     * Used only by update; binds the same eighteen values as the insert adapter plus the sid a
     * nineteenth time for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Backs removeById: sets sync_time to -1 for one sid, which hides that row from every filtered
     * read below.
     */
    public final SharedSQLiteStatement resetSyncTimeStatement;

    /**
     * Backs deleteById; unlike the other statements it writes the playlists table, not epgs.
     */
    public final SharedSQLiteStatement resetInternalEpgStatement;

    /**
     * Backs setParent; its two parameters are the new server_lastmodifed value first and the sid
     * second, and the caller must bind them in that order.
     */
    public final SharedSQLiteStatement serverLastModifiedStatement;

    /**
     * Backs setTime; parameters are the new client_lastrefresh value, then the sid.
     */
    public final SharedSQLiteStatement clientLastRefreshStatement;

    /**
     * Backs setFlag; besides is_dashboard it also writes sync_time = 0, so the call clears a -1
     * marker on that row.
     */
    public final SharedSQLiteStatement dashboardStatement;

    /**
     * Backs setState; like dashboardStatement it resets sync_time to 0 along with writing
     * order_use.
     */
    public final SharedSQLiteStatement orderUseStatement;

    /**
     * Only builds the adapter and statement objects; each one hands Room the SQL from its
     * createQuery when it is used, and nothing touches the database here.
     */
    public EpgDao(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The column list fixes placeholder positions 1 to 18, and bindInsertValues must
                // bind in exactly this order. With OR REPLACE, a new row that clashes with an
                // existing row on a unique or primary key constraint replaces that row rather than
                // failing.
                return "INSERT OR REPLACE INTO `epgs` (`name`,`enable`,`mode_order`,`mode_download`,`mode_format`,`update_hours`,`order_use`,`is_dashboard`,`sid`,`sync_time`,`url`,`user_agent`,`referrer`,`server_lastmodifed`,`server_contentlength`,`client_lastrefresh`,`tags`,`id_profile`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object value) {
                // Room passes the entity as Object; anything other than a ProgramRecord fails here
                // with a ClassCastException before any value is bound.
                bindInsertValues(statement, (ProgramRecord) value);
            }

            // Pairs fields with columns by position: url to name, enabled to enable, title to
            // mode_order, channelId to mode_download, sourceType to mode_format, bitrate to
            // update_hours, priority to order_use, hidden to is_dashboard, getId() to sid, then
            // the embedded objects. Each read method below applies the same pairs in reverse, so
            // renaming or reordering one side means changing every mapper in this class.
            public void bindInsertValues(final SupportSQLiteStatement statement,
                                         final ProgramRecord value) {
                // String fields go in as SQL NULL when null, so reads can return them as null
                // rather than as an empty string.
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                // Booleans are stored as 1 or 0; the read side treats any nonzero integer as true,
                // so a stored 2 also reads back as true.
                final int _tmp = value.enabled ? 1 : 0;
                statement.bindLong(2, _tmp);
                if (value.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.title);
                }
                if (value.channelId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.channelId);
                }
                if (value.sourceType == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.sourceType);
                }
                // These two numeric fields are bound with no null branch; the read side takes them
                // back with getInt.
                statement.bindLong(6, value.bitrate);
                statement.bindLong(7, value.priority);
                final int _tmp_1 = value.hidden ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                // The row key comes from getId(); on the read side the sid column is passed to
                // setTimestamp, so those two accessors are the pair that carries the key.
                statement.bindLong(9, value.getId());
                // sync_time is written exactly as held; a record whose syncTime is -1 is stored
                // already hidden from every filtered query.
                statement.bindLong(10, value.syncTime);
                // The three StreamSource fields fill columns 11 to 13; a null source becomes three
                // NULLs. Reads build a StreamSource only when at least one of the three columns is
                // non-null, so a source whose url, userAgent and referer are all null is stored as
                // three NULLs and comes back as a null source.
                final StreamSource _tmpSource = value.source;
                if (_tmpSource != null) {
                    if (_tmpSource.url == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, _tmpSource.url);
                    }
                    if (_tmpSource.userAgent == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, _tmpSource.userAgent);
                    }
                    if (_tmpSource.referer == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, _tmpSource.referer);
                    }
                } else {
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                }
                // ChannelKey fills columns 14 to 16, sourceId to server_lastmodifed, channelId to
                // server_contentlength, groupId to client_lastrefresh. A null key gives three
                // NULLs and reads back as null; a key holding 0, 0, 0 is stored as zeros and reads
                // back as a non-null ChannelKey.
                final ChannelKey _tmpMetrics = value.metrics;
                if (_tmpMetrics != null) {
                    statement.bindLong(14, _tmpMetrics.sourceId);
                    statement.bindLong(15, _tmpMetrics.channelId);
                    statement.bindLong(16, _tmpMetrics.groupId);
                } else {
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                }
                // Both a null status and a status with a null value store NULL in tags, and the
                // read side turns NULL tags into a null status, so the two cases look the same
                // after a round trip.
                final TagSet _tmpStatus = value.status;
                if (_tmpStatus != null) {
                    if (_tmpStatus.value == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, _tmpStatus.value);
                    }
                } else {
                    statement.bindNull(17);
                }
                // settings.millis goes into id_profile; a null settings stores NULL and reads back
                // as null.
                final Millis _tmpSettings = value.settings;
                if (_tmpSettings != null) {
                    statement.bindLong(18, _tmpSettings.millis);
                } else {
                    statement.bindNull(18);
                }
            }
        };
        // Writes the same column set as the insert adapter but never creates a row; a record whose
        // id matches no sid changes nothing.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop this statement and undo its own
                // changes; because update wraps it in a transaction, that failure also ends the
                // surrounding transaction without commit.
                return "UPDATE OR ABORT `epgs` SET `name` = ?,`enable` = ?,`mode_order` = ?,`mode_download` = ?,`mode_format` = ?,`update_hours` = ?,`order_use` = ?,`is_dashboard` = ?,`sid` = ?,`sync_time` = ?,`url` = ?,`user_agent` = ?,`referrer` = ?,`server_lastmodifed` = ?,`server_contentlength` = ?,`client_lastrefresh` = ?,`tags` = ?,`id_profile` = ? WHERE `sid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object value) {
                // Same cast as the insert adapter; a non-ProgramRecord entity throws here.
                bindUpdateValues(statement, (ProgramRecord) value);
            }

            // Positions 1 to 18 are bound exactly as in bindInsertValues, so any change to the
            // column list has to be repeated in both bind methods and in all the read mappers.
            public void bindUpdateValues(final SupportSQLiteStatement statement,
                                         final ProgramRecord value) {
                if (value.url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.url);
                }
                final int _tmp = value.enabled ? 1 : 0;
                statement.bindLong(2, _tmp);
                if (value.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.title);
                }
                if (value.channelId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.channelId);
                }
                if (value.sourceType == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.sourceType);
                }
                statement.bindLong(6, value.bitrate);
                statement.bindLong(7, value.priority);
                final int _tmp_1 = value.hidden ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                statement.bindLong(9, value.getId());
                // The record's syncTime overwrites the stored one, so updating an object loaded
                // before removeById writes back its earlier sync_time and makes the row visible
                // again.
                statement.bindLong(10, value.syncTime);
                final StreamSource _tmpSource = value.source;
                if (_tmpSource != null) {
                    if (_tmpSource.url == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, _tmpSource.url);
                    }
                    if (_tmpSource.userAgent == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, _tmpSource.userAgent);
                    }
                    if (_tmpSource.referer == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, _tmpSource.referer);
                    }
                } else {
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                }
                final ChannelKey _tmpMetrics = value.metrics;
                if (_tmpMetrics != null) {
                    statement.bindLong(14, _tmpMetrics.sourceId);
                    statement.bindLong(15, _tmpMetrics.channelId);
                    statement.bindLong(16, _tmpMetrics.groupId);
                } else {
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                }
                final TagSet _tmpStatus = value.status;
                if (_tmpStatus != null) {
                    if (_tmpStatus.value == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, _tmpStatus.value);
                    }
                } else {
                    statement.bindNull(17);
                }
                final Millis _tmpSettings = value.settings;
                if (_tmpSettings != null) {
                    statement.bindLong(18, _tmpSettings.millis);
                } else {
                    statement.bindNull(18);
                }
                // Position 19 is the WHERE sid value and uses getId() as position 9 does, so the
                // key is rewritten to itself: getId() of 12 runs SET ... sid = 12 ... WHERE sid =
                // 12.
                statement.bindLong(19, value.getId());
            }
        };
        // One parameter, the sid; executing it marks that row with -1 so the filtered reads skip
        // it while the row itself stays in the table.
        this.resetSyncTimeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE epgs SET sync_time = -1 WHERE sid = ?";
            }
        };
        // Detaches playlists from an id: every playlists row whose id_internalepg equals the bound
        // value gets -1. No epgs row is read or changed by this statement.
        this.resetInternalEpgStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE playlists SET id_internalepg = -1 WHERE id_internalepg = ?";
            }
        };
        // Placeholder 1 is the value and placeholder 2 the sid; setParent binds them in that
        // order.
        this.serverLastModifiedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE epgs SET server_lastmodifed = ? WHERE sid=?";
            }
        };
        // Placeholder 1 is the time value and placeholder 2 the sid, as setTime binds them.
        this.clientLastRefreshStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE epgs SET client_lastrefresh = ? WHERE sid=?";
            }
        };
        // Writing sync_time = 0 together with the flag makes a row hidden by removeById readable
        // again after this statement runs.
        this.dashboardStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE epgs SET sync_time=0, is_dashboard = ? WHERE sid=?";
            }
        };
        // Same shape as dashboardStatement: it also writes sync_time = 0, so a new order_use value
        // makes a hidden row visible again.
        this.orderUseStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE epgs SET sync_time=0, order_use = ? WHERE sid=?";
            }
        };
    }

    /**
     * Returns an empty list because no Room type converters are involved; the embedded
     * StreamSource, ChannelKey, TagSet and Millis values are split into columns by hand in the
     * bind and read code.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getAll() {
        final String _sql = "SELECT tags FROM epgs WHERE sync_time<>-1";
        // The query object comes from Room's pool with zero arguments and must go back through
        // release, which the finally block below does on success and on exception.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room throws here when the call runs inside a coroutine-based transaction, where a
        // blocking query on this thread is not allowed.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final List<String> _result;
            // Sizing the list from the cursor's row count avoids regrowth while copying rows.
            _result = new ArrayList<String>(_cursor.getCount());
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
            // The cursor is closed before the query object goes back to the pool, and both happen
            // even if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramRecord> getAllList() {
        final String _sql = "SELECT * FROM epgs WHERE enable=1 AND sync_time<>-1 ORDER BY order_use";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            // Each column index is looked up once by name so the loop reads by position; that
            // keeps the mapping correct whatever order SELECT * returns the columns in.
            final int _cursorIndexOfName = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.columnIndex(_cursor, "enable");
            final int _cursorIndexOfTitle = CursorUtil.columnIndex(_cursor, "mode_order");
            final int _cursorIndexOfChannelId = CursorUtil.columnIndex(_cursor, "mode_download");
            final int _cursorIndexOfSourceType = CursorUtil.columnIndex(_cursor, "mode_format");
            final int _cursorIndexOfBitrate = CursorUtil.columnIndex(_cursor, "update_hours");
            final int _cursorIndexOfPriority = CursorUtil.columnIndex(_cursor, "order_use");
            final int _cursorIndexOfHidden = CursorUtil.columnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfId = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.columnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.columnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.columnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.columnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId_1 = CursorUtil.columnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.columnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.columnIndex(_cursor, "tags");
            final int _cursorIndexOfMillis = CursorUtil.columnIndex(_cursor, "id_profile");
            final List<ProgramRecord> _result;
            _result = new ArrayList<ProgramRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProgramRecord _item;
                final StreamSource _tmpSource;
                // A StreamSource is created only when at least one of url, user_agent and referrer
                // is non-null; each of its fields is then set from its own column, null where the
                // column is NULL.
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpSource.url = null;
                    } else {
                        _tmpSource.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpSource.userAgent = null;
                    } else {
                        _tmpSource.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpSource.referer = null;
                    } else {
                        _tmpSource.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpMetrics;
                // If any of the three columns is non-null a ChannelKey is built and all three are
                // read with getLong, including any that are NULL.
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId_1) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpMetrics = null;
                } else {
                    _tmpMetrics = new ChannelKey();
                    _tmpMetrics.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpMetrics.channelId = _cursor.getLong(_cursorIndexOfChannelId_1);
                    _tmpMetrics.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpStatus;
                // TagSet exists only when tags is non-null; the inner null check repeats the outer
                // one, so value always ends up as the column's string.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpStatus = null;
                }
                final Millis _tmpSettings;
                // Millis is created only for a non-null id_profile, matching the insert side where
                // a null settings wrote NULL.
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpSettings = new Millis();
                    _tmpSettings.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpSettings = null;
                }
                // The record's own fields are filled after the embedded objects are built; the
                // mapping is the reverse of bindInsertValues, so for example the name column lands
                // in url and mode_order in title.
                _item = new ProgramRecord();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                // Any nonzero stored value reads as true, matching the 1 or 0 the adapters write.
                _item.enabled = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _item.channelId = null;
                } else {
                    _item.channelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _item.sourceType = null;
                } else {
                    _item.sourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                _item.bitrate = _cursor.getInt(_cursorIndexOfBitrate);
                _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                _item.hidden = _tmp_1 != 0;
                // The sid column reaches the record through setTimestamp, the counterpart of the
                // getId() the adapters bind into sid.
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item.source = _tmpSource;
                _item.metrics = _tmpMetrics;
                _item.status = _tmpStatus;
                _item.settings = _tmpSettings;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ReminderProgram> getAllRecords() {
        // The LEFT OUTER JOIN keeps rows with no channels, and count(ec.sid_epg) counts only
        // non-null matches, so such a row gets items = 0 instead of vanishing. A row with three
        // matching epg_channels rows produces three joined rows that GROUP BY e.sid folds back
        // into one with items = 3. In SQLite != and <> are the same test.
        final String _sql = "SELECT e.*, count(ec.sid_epg) as items FROM epgs e LEFT OUTER JOIN epg_channels ec ON e.sid=ec.sid_epg WHERE e.sync_time!=-1 GROUP BY e.sid ORDER BY order_use";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.columnIndex(_cursor, "enable");
            final int _cursorIndexOfTitle = CursorUtil.columnIndex(_cursor, "mode_order");
            final int _cursorIndexOfChannelId = CursorUtil.columnIndex(_cursor, "mode_download");
            final int _cursorIndexOfSourceType = CursorUtil.columnIndex(_cursor, "mode_format");
            final int _cursorIndexOfBitrate = CursorUtil.columnIndex(_cursor, "update_hours");
            final int _cursorIndexOfPriority = CursorUtil.columnIndex(_cursor, "order_use");
            final int _cursorIndexOfHidden = CursorUtil.columnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfId = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.columnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.columnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.columnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.columnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId_1 = CursorUtil.columnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.columnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.columnIndex(_cursor, "tags");
            final int _cursorIndexOfMillis = CursorUtil.columnIndex(_cursor, "id_profile");
            // items is the alias of the count column, read into the ReminderProgram's offset field
            // further down.
            final int _cursorIndexOfCount = CursorUtil.columnIndex(_cursor, "items");
            final List<ReminderProgram> _result;
            _result = new ArrayList<ReminderProgram>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReminderProgram _item;
                final StreamSource _tmpSource;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpSource.url = null;
                    } else {
                        _tmpSource.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpSource.userAgent = null;
                    } else {
                        _tmpSource.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpSource.referer = null;
                    } else {
                        _tmpSource.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpMetrics;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId_1) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpMetrics = null;
                } else {
                    _tmpMetrics = new ChannelKey();
                    _tmpMetrics.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpMetrics.channelId = _cursor.getLong(_cursorIndexOfChannelId_1);
                    _tmpMetrics.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpStatus = null;
                }
                final Millis _tmpSettings;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpSettings = new Millis();
                    _tmpSettings.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpSettings = null;
                }
                _item = new ReminderProgram();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _item.channelId = null;
                } else {
                    _item.channelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _item.sourceType = null;
                } else {
                    _item.sourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                _item.bitrate = _cursor.getInt(_cursorIndexOfBitrate);
                _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                _item.hidden = _tmp_1 != 0;
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                // count() yields an integer for every group, so offset receives the channel count,
                // 0 for a row with no channels.
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _item.offset = null;
                } else {
                    _item.offset = _cursor.getInt(_cursorIndexOfCount);
                }
                _item.source = _tmpSource;
                _item.metrics = _tmpMetrics;
                _item.status = _tmpStatus;
                _item.settings = _tmpSettings;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ReminderProgram> getAllSorted() {
        final String _sql = "SELECT e.*, count(ec.sid_epg) as items FROM epgs e LEFT OUTER JOIN epg_channels ec ON e.sid=ec.sid_epg WHERE e.sync_time<>-1 AND e.is_dashboard=1 GROUP BY e.sid";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.columnIndex(_cursor, "enable");
            final int _cursorIndexOfTitle = CursorUtil.columnIndex(_cursor, "mode_order");
            final int _cursorIndexOfChannelId = CursorUtil.columnIndex(_cursor, "mode_download");
            final int _cursorIndexOfSourceType = CursorUtil.columnIndex(_cursor, "mode_format");
            final int _cursorIndexOfBitrate = CursorUtil.columnIndex(_cursor, "update_hours");
            final int _cursorIndexOfPriority = CursorUtil.columnIndex(_cursor, "order_use");
            final int _cursorIndexOfHidden = CursorUtil.columnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfId = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.columnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.columnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.columnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.columnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId_1 = CursorUtil.columnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.columnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.columnIndex(_cursor, "tags");
            final int _cursorIndexOfMillis = CursorUtil.columnIndex(_cursor, "id_profile");
            // Same items alias as in getAllRecords; the count ends up in offset.
            final int _cursorIndexOfCount = CursorUtil.columnIndex(_cursor, "items");
            final List<ReminderProgram> _result;
            _result = new ArrayList<ReminderProgram>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReminderProgram _item;
                final StreamSource _tmpSource;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpSource.url = null;
                    } else {
                        _tmpSource.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpSource.userAgent = null;
                    } else {
                        _tmpSource.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpSource.referer = null;
                    } else {
                        _tmpSource.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpMetrics;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId_1) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpMetrics = null;
                } else {
                    _tmpMetrics = new ChannelKey();
                    _tmpMetrics.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpMetrics.channelId = _cursor.getLong(_cursorIndexOfChannelId_1);
                    _tmpMetrics.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpStatus = null;
                }
                final Millis _tmpSettings;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpSettings = new Millis();
                    _tmpSettings.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpSettings = null;
                }
                _item = new ReminderProgram();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _item.channelId = null;
                } else {
                    _item.channelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _item.sourceType = null;
                } else {
                    _item.sourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                _item.bitrate = _cursor.getInt(_cursorIndexOfBitrate);
                _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                _item.hidden = _tmp_1 != 0;
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _item.offset = null;
                } else {
                    _item.offset = _cursor.getInt(_cursorIndexOfCount);
                }
                _item.source = _tmpSource;
                _item.metrics = _tmpMetrics;
                _item.status = _tmpStatus;
                _item.settings = _tmpSettings;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramRecord> getAllActive() {
        final String _sql = "SELECT * FROM epgs";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.columnIndex(_cursor, "enable");
            final int _cursorIndexOfTitle = CursorUtil.columnIndex(_cursor, "mode_order");
            final int _cursorIndexOfChannelId = CursorUtil.columnIndex(_cursor, "mode_download");
            final int _cursorIndexOfSourceType = CursorUtil.columnIndex(_cursor, "mode_format");
            final int _cursorIndexOfBitrate = CursorUtil.columnIndex(_cursor, "update_hours");
            final int _cursorIndexOfPriority = CursorUtil.columnIndex(_cursor, "order_use");
            final int _cursorIndexOfHidden = CursorUtil.columnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfId = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.columnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.columnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.columnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.columnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId_1 = CursorUtil.columnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.columnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.columnIndex(_cursor, "tags");
            // Column lookups and row mapping below are the same as in getAllList; only the row set
            // differs.
            final int _cursorIndexOfMillis = CursorUtil.columnIndex(_cursor, "id_profile");
            final List<ProgramRecord> _result;
            _result = new ArrayList<ProgramRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProgramRecord _item;
                final StreamSource _tmpSource;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpSource.url = null;
                    } else {
                        _tmpSource.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpSource.userAgent = null;
                    } else {
                        _tmpSource.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpSource.referer = null;
                    } else {
                        _tmpSource.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpMetrics;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId_1) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpMetrics = null;
                } else {
                    _tmpMetrics = new ChannelKey();
                    _tmpMetrics.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpMetrics.channelId = _cursor.getLong(_cursorIndexOfChannelId_1);
                    _tmpMetrics.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpStatus = null;
                }
                final Millis _tmpSettings;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpSettings = new Millis();
                    _tmpSettings.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpSettings = null;
                }
                _item = new ProgramRecord();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _item.channelId = null;
                } else {
                    _item.channelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _item.sourceType = null;
                } else {
                    _item.sourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                _item.bitrate = _cursor.getInt(_cursorIndexOfBitrate);
                _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                _item.hidden = _tmp_1 != 0;
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item.source = _tmpSource;
                _item.metrics = _tmpMetrics;
                _item.status = _tmpStatus;
                _item.settings = _tmpSettings;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<ProgramRecord> getById(long id) {
        final String _sql = "SELECT * FROM epgs WHERE sid = ? AND sync_time<>-1";
        // The query is acquired and bound once, outside the callable, so every re-run reuses the
        // same bound id and it cannot be released after a single run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        // The table list tells the invalidation tracker which table to watch, and false means the
        // callable does not run inside a transaction. The callable runs on Room's query executor
        // rather than the caller's thread, which is why this method does not call
        // assertNotSuspendingTransaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"epgs"}, false, new Callable<ProgramRecord>() {
            @Override
            public ProgramRecord call() {
                // Each re-run opens a fresh cursor on the shared query object and closes it in the
                // finally block below.
                final Cursor _cursor = DbUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfName = CursorUtil.columnIndex(_cursor, "name");
                    final int _cursorIndexOfEnabled = CursorUtil.columnIndex(_cursor, "enable");
                    final int _cursorIndexOfTitle = CursorUtil.columnIndex(_cursor, "mode_order");
                    final int _cursorIndexOfChannelId = CursorUtil.columnIndex(_cursor, "mode_download");
                    final int _cursorIndexOfSourceType = CursorUtil.columnIndex(_cursor, "mode_format");
                    final int _cursorIndexOfBitrate = CursorUtil.columnIndex(_cursor, "update_hours");
                    final int _cursorIndexOfPriority = CursorUtil.columnIndex(_cursor, "order_use");
                    final int _cursorIndexOfHidden = CursorUtil.columnIndex(_cursor, "is_dashboard");
                    final int _cursorIndexOfId = CursorUtil.columnIndex(_cursor, "sid");
                    final int _cursorIndexOfSyncTime = CursorUtil.columnIndex(_cursor, "sync_time");
                    final int _cursorIndexOfUrl = CursorUtil.columnIndex(_cursor, "url");
                    final int _cursorIndexOfUserAgent = CursorUtil.columnIndex(_cursor, "user_agent");
                    final int _cursorIndexOfReferer = CursorUtil.columnIndex(_cursor, "referrer");
                    final int _cursorIndexOfSourceId = CursorUtil.columnIndex(_cursor, "server_lastmodifed");
                    final int _cursorIndexOfChannelId_1 = CursorUtil.columnIndex(_cursor, "server_contentlength");
                    final int _cursorIndexOfGroupId = CursorUtil.columnIndex(_cursor, "client_lastrefresh");
                    final int _cursorIndexOfValue = CursorUtil.columnIndex(_cursor, "tags");
                    final int _cursorIndexOfMillis = CursorUtil.columnIndex(_cursor, "id_profile");
                    final ProgramRecord _result;
                    // Only the first row is mapped; if no row matches, or the row is marked -1,
                    // the result is null and observers receive null.
                    if (_cursor.moveToFirst()) {
                        final StreamSource _tmpSource;
                        if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                            _tmpSource = null;
                        } else {
                            _tmpSource = new StreamSource();
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _tmpSource.url = null;
                            } else {
                                _tmpSource.url = _cursor.getString(_cursorIndexOfUrl);
                            }
                            if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                                _tmpSource.userAgent = null;
                            } else {
                                _tmpSource.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                            }
                            if (_cursor.isNull(_cursorIndexOfReferer)) {
                                _tmpSource.referer = null;
                            } else {
                                _tmpSource.referer = _cursor.getString(_cursorIndexOfReferer);
                            }
                        }
                        final ChannelKey _tmpMetrics;
                        if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId_1) && _cursor.isNull(_cursorIndexOfGroupId)) {
                            _tmpMetrics = null;
                        } else {
                            _tmpMetrics = new ChannelKey();
                            _tmpMetrics.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                            _tmpMetrics.channelId = _cursor.getLong(_cursorIndexOfChannelId_1);
                            _tmpMetrics.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                        }
                        final TagSet _tmpStatus;
                        if (!_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpStatus = new TagSet();
                            if (_cursor.isNull(_cursorIndexOfValue)) {
                                _tmpStatus.value = null;
                            } else {
                                _tmpStatus.value = _cursor.getString(_cursorIndexOfValue);
                            }
                        } else {
                            _tmpStatus = null;
                        }
                        final Millis _tmpSettings;
                        if (!_cursor.isNull(_cursorIndexOfMillis)) {
                            _tmpSettings = new Millis();
                            _tmpSettings.millis = _cursor.getLong(_cursorIndexOfMillis);
                        } else {
                            _tmpSettings = null;
                        }
                        _result = new ProgramRecord();
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _result.url = null;
                        } else {
                            _result.url = _cursor.getString(_cursorIndexOfName);
                        }
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                        _result.enabled = _tmp != 0;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _result.title = null;
                        } else {
                            _result.title = _cursor.getString(_cursorIndexOfTitle);
                        }
                        if (_cursor.isNull(_cursorIndexOfChannelId)) {
                            _result.channelId = null;
                        } else {
                            _result.channelId = _cursor.getString(_cursorIndexOfChannelId);
                        }
                        if (_cursor.isNull(_cursorIndexOfSourceType)) {
                            _result.sourceType = null;
                        } else {
                            _result.sourceType = _cursor.getString(_cursorIndexOfSourceType);
                        }
                        _result.bitrate = _cursor.getInt(_cursorIndexOfBitrate);
                        _result.priority = _cursor.getInt(_cursorIndexOfPriority);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                        _result.hidden = _tmp_1 != 0;
                        _result.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                        _result.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                        _result.source = _tmpSource;
                        _result.metrics = _tmpMetrics;
                        _result.status = _tmpStatus;
                        _result.settings = _tmpSettings;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the query object has to survive for the next
                    // re-run.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<ReminderProgram> getByName(final String key) {
        // Wrapping both the tags and the key in commas makes the LIKE test match whole entries:
        // tags "news,sport" becomes ",news,sport,", which matches the pattern "%,sport,%" but not
        // "%,spo,%". A row with NULL tags never matches because concatenating NULL gives NULL.
        // Characters % and _ inside key act as LIKE wildcards, and SQLite's LIKE ignores ASCII
        // letter case by default.
        final String _sql = "SELECT e.*, count(ec.sid_epg) as items FROM epgs e LEFT OUTER JOIN epg_channels ec ON e.sid=ec.sid_epg WHERE e.sync_time<>-1 AND ','||e.tags||',' like '%,'||?||',%' GROUP BY e.sid ORDER BY order_use";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null key is bound as SQL NULL, which makes the pattern NULL, so no row matches and the
        // list is empty.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.columnIndex(_cursor, "enable");
            final int _cursorIndexOfTitle = CursorUtil.columnIndex(_cursor, "mode_order");
            final int _cursorIndexOfChannelId = CursorUtil.columnIndex(_cursor, "mode_download");
            final int _cursorIndexOfSourceType = CursorUtil.columnIndex(_cursor, "mode_format");
            final int _cursorIndexOfBitrate = CursorUtil.columnIndex(_cursor, "update_hours");
            final int _cursorIndexOfPriority = CursorUtil.columnIndex(_cursor, "order_use");
            final int _cursorIndexOfHidden = CursorUtil.columnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfId = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.columnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.columnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.columnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.columnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId_1 = CursorUtil.columnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.columnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.columnIndex(_cursor, "tags");
            final int _cursorIndexOfMillis = CursorUtil.columnIndex(_cursor, "id_profile");
            // Same items alias as the other joined queries; it ends up in offset.
            final int _cursorIndexOfCount = CursorUtil.columnIndex(_cursor, "items");
            final List<ReminderProgram> _result;
            _result = new ArrayList<ReminderProgram>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReminderProgram _item;
                final StreamSource _tmpSource;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpSource.url = null;
                    } else {
                        _tmpSource.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpSource.userAgent = null;
                    } else {
                        _tmpSource.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpSource.referer = null;
                    } else {
                        _tmpSource.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpMetrics;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId_1) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpMetrics = null;
                } else {
                    _tmpMetrics = new ChannelKey();
                    _tmpMetrics.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpMetrics.channelId = _cursor.getLong(_cursorIndexOfChannelId_1);
                    _tmpMetrics.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpStatus = null;
                }
                final Millis _tmpSettings;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpSettings = new Millis();
                    _tmpSettings.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpSettings = null;
                }
                _item = new ReminderProgram();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _item.channelId = null;
                } else {
                    _item.channelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _item.sourceType = null;
                } else {
                    _item.sourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                _item.bitrate = _cursor.getInt(_cursorIndexOfBitrate);
                _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                _item.hidden = _tmp_1 != 0;
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                if (_cursor.isNull(_cursorIndexOfCount)) {
                    _item.offset = null;
                } else {
                    _item.offset = _cursor.getInt(_cursorIndexOfCount);
                }
                _item.source = _tmpSource;
                _item.metrics = _tmpMetrics;
                _item.status = _tmpStatus;
                _item.settings = _tmpSettings;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ProgramRecord getEntity(long id) {
        final String _sql = "SELECT * FROM epgs WHERE sid = ? AND sync_time<>-1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.columnIndex(_cursor, "enable");
            final int _cursorIndexOfTitle = CursorUtil.columnIndex(_cursor, "mode_order");
            final int _cursorIndexOfChannelId = CursorUtil.columnIndex(_cursor, "mode_download");
            final int _cursorIndexOfSourceType = CursorUtil.columnIndex(_cursor, "mode_format");
            final int _cursorIndexOfBitrate = CursorUtil.columnIndex(_cursor, "update_hours");
            final int _cursorIndexOfPriority = CursorUtil.columnIndex(_cursor, "order_use");
            final int _cursorIndexOfHidden = CursorUtil.columnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfId = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.columnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.columnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.columnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.columnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId_1 = CursorUtil.columnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.columnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.columnIndex(_cursor, "tags");
            final int _cursorIndexOfMillis = CursorUtil.columnIndex(_cursor, "id_profile");
            final ProgramRecord _result;
            // moveToFirst is false on an empty result, which takes the branch that returns null;
            // if several rows matched, only the first would be mapped.
            if (_cursor.moveToFirst()) {
                final StreamSource _tmpSource;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpSource.url = null;
                    } else {
                        _tmpSource.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpSource.userAgent = null;
                    } else {
                        _tmpSource.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpSource.referer = null;
                    } else {
                        _tmpSource.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpMetrics;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId_1) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpMetrics = null;
                } else {
                    _tmpMetrics = new ChannelKey();
                    _tmpMetrics.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpMetrics.channelId = _cursor.getLong(_cursorIndexOfChannelId_1);
                    _tmpMetrics.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpStatus = null;
                }
                final Millis _tmpSettings;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpSettings = new Millis();
                    _tmpSettings.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpSettings = null;
                }
                _result = new ProgramRecord();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _result.enabled = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _result.channelId = null;
                } else {
                    _result.channelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _result.sourceType = null;
                } else {
                    _result.sourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                _result.bitrate = _cursor.getInt(_cursorIndexOfBitrate);
                _result.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                _result.hidden = _tmp_1 != 0;
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _result.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _result.source = _tmpSource;
                _result.metrics = _tmpMetrics;
                _result.status = _tmpStatus;
                _result.settings = _tmpSettings;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramRecord> search(final String name, final String pass,
                                      final String url,
                                      final String hash) {
        final String _sql = "SELECT * FROM epgs WHERE sync_time<>-1 AND (url = ? OR url = ? OR url = ? OR url = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // A null argument is bound as NULL, and url = NULL is never true in SQL, so null arguments
        // add no matches; with all four null the list is empty.
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        if (pass == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, pass);
        }
        if (url == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, url);
        }
        if (hash == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, hash);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.columnIndex(_cursor, "enable");
            final int _cursorIndexOfTitle = CursorUtil.columnIndex(_cursor, "mode_order");
            final int _cursorIndexOfChannelId = CursorUtil.columnIndex(_cursor, "mode_download");
            final int _cursorIndexOfSourceType = CursorUtil.columnIndex(_cursor, "mode_format");
            final int _cursorIndexOfBitrate = CursorUtil.columnIndex(_cursor, "update_hours");
            final int _cursorIndexOfPriority = CursorUtil.columnIndex(_cursor, "order_use");
            final int _cursorIndexOfHidden = CursorUtil.columnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfId = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.columnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.columnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.columnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.columnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId_1 = CursorUtil.columnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.columnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.columnIndex(_cursor, "tags");
            final int _cursorIndexOfMillis = CursorUtil.columnIndex(_cursor, "id_profile");
            final List<ProgramRecord> _result;
            _result = new ArrayList<ProgramRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProgramRecord _item;
                final StreamSource _tmpSource;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpSource.url = null;
                    } else {
                        _tmpSource.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpSource.userAgent = null;
                    } else {
                        _tmpSource.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpSource.referer = null;
                    } else {
                        _tmpSource.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpMetrics;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId_1) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpMetrics = null;
                } else {
                    _tmpMetrics = new ChannelKey();
                    _tmpMetrics.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpMetrics.channelId = _cursor.getLong(_cursorIndexOfChannelId_1);
                    _tmpMetrics.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpStatus = null;
                }
                final Millis _tmpSettings;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpSettings = new Millis();
                    _tmpSettings.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpSettings = null;
                }
                _item = new ProgramRecord();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _item.channelId = null;
                } else {
                    _item.channelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _item.sourceType = null;
                } else {
                    _item.sourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                _item.bitrate = _cursor.getInt(_cursorIndexOfBitrate);
                _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                _item.hidden = _tmp_1 != 0;
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item.source = _tmpSource;
                _item.metrics = _tmpMetrics;
                _item.status = _tmpStatus;
                _item.settings = _tmpSettings;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramRecord> getByKey(final String url) {
        final String _sql = "SELECT * FROM epgs WHERE sync_time<>-1 AND url = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfEnabled = CursorUtil.columnIndex(_cursor, "enable");
            final int _cursorIndexOfTitle = CursorUtil.columnIndex(_cursor, "mode_order");
            final int _cursorIndexOfChannelId = CursorUtil.columnIndex(_cursor, "mode_download");
            final int _cursorIndexOfSourceType = CursorUtil.columnIndex(_cursor, "mode_format");
            final int _cursorIndexOfBitrate = CursorUtil.columnIndex(_cursor, "update_hours");
            final int _cursorIndexOfPriority = CursorUtil.columnIndex(_cursor, "order_use");
            final int _cursorIndexOfHidden = CursorUtil.columnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfId = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.columnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.columnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.columnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.columnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId_1 = CursorUtil.columnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.columnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.columnIndex(_cursor, "tags");
            final int _cursorIndexOfMillis = CursorUtil.columnIndex(_cursor, "id_profile");
            final List<ProgramRecord> _result;
            _result = new ArrayList<ProgramRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProgramRecord _item;
                final StreamSource _tmpSource;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpSource.url = null;
                    } else {
                        _tmpSource.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpSource.userAgent = null;
                    } else {
                        _tmpSource.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpSource.referer = null;
                    } else {
                        _tmpSource.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpMetrics;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId_1) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpMetrics = null;
                } else {
                    _tmpMetrics = new ChannelKey();
                    _tmpMetrics.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpMetrics.channelId = _cursor.getLong(_cursorIndexOfChannelId_1);
                    _tmpMetrics.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpStatus = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpStatus.value = null;
                    } else {
                        _tmpStatus.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpStatus = null;
                }
                final Millis _tmpSettings;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpSettings = new Millis();
                    _tmpSettings.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpSettings = null;
                }
                _item = new ProgramRecord();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _item.channelId = null;
                } else {
                    _item.channelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                if (_cursor.isNull(_cursorIndexOfSourceType)) {
                    _item.sourceType = null;
                } else {
                    _item.sourceType = _cursor.getString(_cursorIndexOfSourceType);
                }
                _item.bitrate = _cursor.getInt(_cursorIndexOfBitrate);
                _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                _item.hidden = _tmp_1 != 0;
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item.source = _tmpSource;
                _item.metrics = _tmpMetrics;
                _item.status = _tmpStatus;
                _item.settings = _tmpSettings;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final ProgramRecord gh) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final long _result = insertAdapter.insertAndReturnId(gh);
            // Marked successful only after the insert returns; if the adapter throws, this line is
            // skipped and endTransaction rolls the insert back.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final ProgramRecord gh) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(gh);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Soft delete: rows with sync_time -1 are skipped by the filtered queries.
    @Override
    public void removeById(long id) {
        // Only the epgs row's sync_time changes; its epg_channels rows and every other column stay
        // as they are. A later setFlag, setState, or update with a record whose syncTime is not -1
        // makes the row visible again.
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction starts, and the outer
        // finally returns it even when the transaction throws, so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = resetSyncTimeStatement.acquire();
        _stmt.bindLong(1, id);
        try {
            database.beginTransaction();
            try {
                // The affected-row count is not used; an id with no matching row simply changes
                // nothing.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            resetSyncTimeStatement.release(_stmt);
        }
    }

    @Override
    public void deleteById(long id) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = resetInternalEpgStatement.acquire();
        _stmt.bindLong(1, id);
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            resetInternalEpgStatement.release(_stmt);
        }
    }

    @Override
    public void setParent(long gid, long pid) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = serverLastModifiedStatement.acquire();
        // The order matters: the value goes to placeholder 1 and the key to placeholder 2, and
        // swapping them would update a different row.
        _stmt.bindLong(1, pid);
        _stmt.bindLong(2, gid);
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            serverLastModifiedStatement.release(_stmt);
        }
    }

    @Override
    public void setTime(long id, long time) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clientLastRefreshStatement.acquire();
        _stmt.bindLong(1, time);
        _stmt.bindLong(2, id);
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            clientLastRefreshStatement.release(_stmt);
        }
    }

    @Override
    public void setFlag(long gid, boolean dash) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = dashboardStatement.acquire();
        // The flag is stored as 1 or 0, matching the is_dashboard = 1 filter in getAllSorted and
        // the nonzero test used when mapping rows.
        final int _tmp = dash ? 1 : 0;
        _stmt.bindLong(1, _tmp);
        _stmt.bindLong(2, gid);
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            dashboardStatement.release(_stmt);
        }
    }

    @Override
    public void setState(long gid, int priority) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = orderUseStatement.acquire();
        _stmt.bindLong(1, priority);
        _stmt.bindLong(2, gid);
        try {
            database.beginTransaction();
            try {
                // As in the other single-statement writers, an unknown gid changes nothing, and
                // the shared statement goes back through release whether or not this throws.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            orderUseStatement.release(_stmt);
        }
    }
}
