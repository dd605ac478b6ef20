/*
 * Stores and reads rows of the `playlists` table through the RoomDatabase passed to the
 * constructor, mapping each row onto a ProgramReminder (or ProgramReminderRecord) whose field
 * names differ from the columns, e.g. name→programId and tvhome_order→count. Writes go through two
 * entity adapters built once in the constructor, a full insert-or-replace and a full update keyed
 * by sid, and through shared single-column UPDATE statements, each run in its own transaction.
 * Reads walk a cursor and rebuild nested StreamSource, ChannelKey, TagSet, CatchupSettings,
 * PlayerSetting and Millis objects from column groups. Removal is soft: deletePlaylist sets
 * sync_time to -1, and every read except getPlaylistsWithoutSync filters sync_time>-1.
 */
package app.epg.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import dbutil.CursorUtil;
import dbutil.DbUtil;

import app.catchup.CatchupSettings;

import app.defaults.ChannelKey;
import app.defaults.Millis;
import app.defaults.PlayerSetting;
import app.defaults.StreamSource;
import app.defaults.TagSet;

import app.epg.convert.EpgConverters;

import app.model.ProgramReminder;
import app.model.ProgramReminderRecord;

/**
 * Implements the abstract methods of PlaylistDaoBase against one database instance; all state is
 * the database handle plus statement helpers created in the constructor, so one instance serves
 * every call.
 */
public final class PlaylistDaoImpl extends PlaylistDaoBase {
    /**
     * Every query, compiled statement and transaction in this class runs against this handle; the
     * adapters and shared statements below are bound to the same instance in the constructor.
     */
    public final RoomDatabase __db;

    /**
     * Writes a whole ProgramReminder as one row; its bind fills all 30 placeholders, and
     * insertPlaylistRow is the only caller shown.
     */
    public final EntityInsertionAdapter<ProgramReminder> __insertAdapterOfPlaylist;

    /**
     * Rewrites every column of the row whose sid equals the entity's getId(); used by
     * updatePlaylistRow.
     */
    public final EntityDeletionOrUpdateAdapter<ProgramReminder> __updateAdapterOfPlaylist;

    /**
     * Reusable statement that soft-removes a row by setting sync_time to -1; deletePlaylist
     * acquires and releases it around each use.
     */
    public final SharedSQLiteStatement __preparedStmtOfClearSync;

    /**
     * Reusable statement writing id_internalepg for one sid; setPlaylistTime drives it, and
     * getPlaylistsSorted filters on that same column.
     */
    public final SharedSQLiteStatement __preparedStmtOfSetInternalEpg;

    /**
     * Reusable statement writing the is_allowinternalepg flag for one sid; setPlaylistFlag binds
     * it as 1 or 0.
     */
    public final SharedSQLiteStatement __preparedStmtOfSetAllowInternalEpg;

    /**
     * Reusable statement writing client_lastrefresh for one sid; setClientLastRefresh drives it,
     * and that column is also read back as ChannelKey.groupId.
     */
    public final SharedSQLiteStatement __preparedStmtOfSetClientLastRefresh;

    /**
     * Builds the two entity adapters and four shared statements up front, each tied to db, so the
     * DAO methods only acquire, bind and execute them.
     */
    public PlaylistDaoImpl(RoomDatabase db) {
        this.__db = db;
        // Column order in the query below fixes the placeholder positions used by bind: position n
        // always holds the n-th listed column, so adding or reordering a column means changing
        // both places.
        this.__insertAdapterOfPlaylist = new EntityInsertionAdapter<ProgramReminder>(db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that clashes with an existing row on a unique or
                // primary key is deleted and replaced rather than raising a constraint error; the
                // insert therefore also serves as an overwrite.
                return "INSERT OR REPLACE INTO `playlists` (`name`,`refresh_time`,`id_internalepg`,`mode_view`,`mode_view_tv`,`mode_iconbackground`,`mode_order`,`is_radio`,`is_normalizeicon`,`is_shownumber`,`is_allowinternalepg`,`is_dashboard`,`tvhome_order`,`hashcode`,`options`,`sid`,`sync_time`,`url`,`user_agent`,`referrer`,`server_lastmodifed`,`server_contentlength`,`client_lastrefresh`,`tags`,`catchup_state`,`mode_catchup`,`catchup_days`,`catchup_template`,`player_mode`,`id_profile`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ProgramReminder entity) {
                // Position 1 is the `name` column, filled from programId; every nullable String
                // field follows the same pattern, binding NULL instead of passing null to
                // bindString.
                if (entity.programId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.programId);
                }
                // reminderOffset goes into refresh_time and startTime into id_internalepg; both
                // are bound as longs and so are never NULL in a written row.
                statement.bindLong(2, entity.reminderOffset);
                statement.bindLong(3, entity.startTime);
                if (entity.modeView == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.modeView);
                }
                if (entity.modeViewTv == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.modeViewTv);
                }
                if (entity.category == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.category);
                }
                if (entity.subtitle == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.subtitle);
                }
                // The five boolean fields are stored as 1 or 0 in is_radio, is_normalizeicon,
                // is_shownumber, is_allowinternalepg and is_dashboard; readers turn any non-zero
                // value back into true.
                statement.bindLong(8, entity.pending ? 1 : 0);
                statement.bindLong(9, entity.notified ? 1 : 0);
                statement.bindLong(10, entity.reminderSet ? 1 : 0);
                statement.bindLong(11, entity.active ? 1 : 0);
                statement.bindLong(12, entity.locked ? 1 : 0);
                // count is stored in tvhome_order, which getActivePlaylists filters (>0) and sorts
                // on, and position is stored in hashcode.
                statement.bindLong(13, entity.count);
                statement.bindLong(14, entity.position);
                // extraState is turned into text by EpgConverters before binding; if the converter
                // yields null, the options column receives NULL.
                final String _tmp = EpgConverters.labelToString(entity.extraState);
                if (_tmp == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp);
                }
                // The sid column takes getId() and sync_time takes syncTime as given, so an entity
                // whose syncTime is already -1 is stored but stays hidden from every query that
                // filters sync_time>-1.
                statement.bindLong(16, entity.getId());
                statement.bindLong(17, entity.syncTime);
                // The three StreamSource columns are written as a group: a null channel writes
                // three NULLs. On reading, a row whose url, user_agent and referrer are all NULL
                // yields a null channel, so a StreamSource with all three fields null does not
                // survive a round trip as an object.
                final StreamSource _tmpChannel = entity.channel;
                if (_tmpChannel != null) {
                    if (_tmpChannel.url == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, _tmpChannel.url);
                    }
                    if (_tmpChannel.userAgent == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, _tmpChannel.userAgent);
                    }
                    if (_tmpChannel.referer == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindString(20, _tmpChannel.referer);
                    }
                } else {
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                }
                // A non-null ChannelKey always writes three longs, so it reads back as a
                // ChannelKey; a null one writes three NULLs into server_lastmodifed,
                // server_contentlength and client_lastrefresh.
                final ChannelKey _tmpFilterState = entity.filterState;
                if (_tmpFilterState != null) {
                    statement.bindLong(21, _tmpFilterState.sourceId);
                    statement.bindLong(22, _tmpFilterState.channelId);
                    statement.bindLong(23, _tmpFilterState.groupId);
                } else {
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                }
                // A null TagSet and a TagSet with a null value both write NULL into tags, and
                // readers build a TagSet only from a non-NULL tags column, so both cases read back
                // as programInfo == null.
                final TagSet _tmpProgramInfo = entity.programInfo;
                if (_tmpProgramInfo != null) {
                    if (_tmpProgramInfo.value == null) {
                        statement.bindNull(24);
                    } else {
                        statement.bindString(24, _tmpProgramInfo.value);
                    }
                } else {
                    statement.bindNull(24);
                }
                // A present CatchupSettings always writes modeFlag and days as longs. Example:
                // modeFlag 0, modeName null, days 0, customUrl null binds 0, NULL, 0, NULL;
                // catchup_state is then not NULL, so the row reads back as a CatchupSettings
                // rather than null.
                final CatchupSettings _tmpSchedule = entity.schedule;
                if (_tmpSchedule != null) {
                    statement.bindLong(25, _tmpSchedule.modeFlag);
                    if (_tmpSchedule.modeName == null) {
                        statement.bindNull(26);
                    } else {
                        statement.bindString(26, _tmpSchedule.modeName);
                    }
                    statement.bindLong(27, _tmpSchedule.days);
                    if (_tmpSchedule.customUrl == null) {
                        statement.bindNull(28);
                    } else {
                        statement.bindString(28, _tmpSchedule.customUrl);
                    }
                } else {
                    statement.bindNull(25);
                    statement.bindNull(26);
                    statement.bindNull(27);
                    statement.bindNull(28);
                }
                // PlayerSetting behaves like TagSet: a null object and a null value both store
                // NULL in player_mode and read back as channelRef == null.
                final PlayerSetting _tmpChannelRef = entity.channelRef;
                if (_tmpChannelRef != null) {
                    if (_tmpChannelRef.value == null) {
                        statement.bindNull(29);
                    } else {
                        statement.bindString(29, _tmpChannelRef.value);
                    }
                } else {
                    statement.bindNull(29);
                }
                // epgRef's millis fills id_profile, the last of the 30 placeholders; a null epgRef
                // stores NULL and reads back as null.
                final Millis _tmpEpgRef = entity.epgRef;
                if (_tmpEpgRef != null) {
                    statement.bindLong(30, _tmpEpgRef.millis);
                } else {
                    statement.bindNull(30);
                }
            }
        };
        // The update adapter binds the same 30 columns in the same order as the insert adapter
        // plus a 31st value for the WHERE clause.
        this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<ProgramReminder>(db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint violation abort this statement with an error;
                // a sid that matches no row updates nothing and raises no error.
                return "UPDATE OR ABORT `playlists` SET `name` = ?,`refresh_time` = ?,`id_internalepg` = ?,`mode_view` = ?,`mode_view_tv` = ?,`mode_iconbackground` = ?,`mode_order` = ?,`is_radio` = ?,`is_normalizeicon` = ?,`is_shownumber` = ?,`is_allowinternalepg` = ?,`is_dashboard` = ?,`tvhome_order` = ?,`hashcode` = ?,`options` = ?,`sid` = ?,`sync_time` = ?,`url` = ?,`user_agent` = ?,`referrer` = ?,`server_lastmodifed` = ?,`server_contentlength` = ?,`client_lastrefresh` = ?,`tags` = ?,`catchup_state` = ?,`mode_catchup` = ?,`catchup_days` = ?,`catchup_template` = ?,`player_mode` = ?,`id_profile` = ? WHERE `sid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ProgramReminder entity) {
                // Positions 1 to 30 repeat the insert binding exactly; a change to one adapter's
                // column list or mapping has to be made in the other as well, or updates and
                // inserts will write columns differently.
                if (entity.programId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.programId);
                }
                statement.bindLong(2, entity.reminderOffset);
                statement.bindLong(3, entity.startTime);
                if (entity.modeView == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.modeView);
                }
                if (entity.modeViewTv == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.modeViewTv);
                }
                if (entity.category == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.category);
                }
                if (entity.subtitle == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.subtitle);
                }
                statement.bindLong(8, entity.pending ? 1 : 0);
                statement.bindLong(9, entity.notified ? 1 : 0);
                statement.bindLong(10, entity.reminderSet ? 1 : 0);
                statement.bindLong(11, entity.active ? 1 : 0);
                statement.bindLong(12, entity.locked ? 1 : 0);
                statement.bindLong(13, entity.count);
                statement.bindLong(14, entity.position);
                final String _tmp = EpgConverters.labelToString(entity.extraState);
                if (_tmp == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp);
                }
                // sid is rewritten with getId(), the same value bound at position 31 for the WHERE
                // clause, so an update never moves a row to another sid.
                statement.bindLong(16, entity.getId());
                statement.bindLong(17, entity.syncTime);
                final StreamSource _tmpChannel = entity.channel;
                if (_tmpChannel != null) {
                    if (_tmpChannel.url == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, _tmpChannel.url);
                    }
                    if (_tmpChannel.userAgent == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, _tmpChannel.userAgent);
                    }
                    if (_tmpChannel.referer == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindString(20, _tmpChannel.referer);
                    }
                } else {
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                }
                final ChannelKey _tmpFilterState = entity.filterState;
                if (_tmpFilterState != null) {
                    statement.bindLong(21, _tmpFilterState.sourceId);
                    statement.bindLong(22, _tmpFilterState.channelId);
                    statement.bindLong(23, _tmpFilterState.groupId);
                } else {
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                }
                final TagSet _tmpProgramInfo = entity.programInfo;
                if (_tmpProgramInfo != null) {
                    if (_tmpProgramInfo.value == null) {
                        statement.bindNull(24);
                    } else {
                        statement.bindString(24, _tmpProgramInfo.value);
                    }
                } else {
                    statement.bindNull(24);
                }
                // Catchup columns are written as a group of four, exactly as in the insert
                // binding; a null schedule clears all four columns of the existing row.
                final CatchupSettings _tmpSchedule = entity.schedule;
                if (_tmpSchedule != null) {
                    statement.bindLong(25, _tmpSchedule.modeFlag);
                    if (_tmpSchedule.modeName == null) {
                        statement.bindNull(26);
                    } else {
                        statement.bindString(26, _tmpSchedule.modeName);
                    }
                    statement.bindLong(27, _tmpSchedule.days);
                    if (_tmpSchedule.customUrl == null) {
                        statement.bindNull(28);
                    } else {
                        statement.bindString(28, _tmpSchedule.customUrl);
                    }
                } else {
                    statement.bindNull(25);
                    statement.bindNull(26);
                    statement.bindNull(27);
                    statement.bindNull(28);
                }
                final PlayerSetting _tmpChannelRef = entity.channelRef;
                if (_tmpChannelRef != null) {
                    if (_tmpChannelRef.value == null) {
                        statement.bindNull(29);
                    } else {
                        statement.bindString(29, _tmpChannelRef.value);
                    }
                } else {
                    statement.bindNull(29);
                }
                final Millis _tmpEpgRef = entity.epgRef;
                if (_tmpEpgRef != null) {
                    statement.bindLong(30, _tmpEpgRef.millis);
                } else {
                    statement.bindNull(30);
                }
                // Position 31 fills `WHERE sid = ?`, so the row to update is found by getId().
                statement.bindLong(31, entity.getId());
            }
        };
        // Each shared statement below compiles its SQL once and is handed out by acquire and
        // returned by release in the calling method.
        this.__preparedStmtOfClearSync = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // -1 is the removal marker: every read except getPlaylistsWithoutSync filters
                // sync_time>-1, so the row disappears from them while still existing in the table.
                final String _query = "UPDATE playlists SET sync_time = -1 WHERE sid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetInternalEpg = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Used by setPlaylistTime; writing -1 here drops the row from getPlaylistsSorted,
                // which requires id_internalepg<>-1.
                final String _query = "UPDATE playlists SET id_internalepg = ? WHERE sid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetAllowInternalEpg = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Bound with 1 or 0 by setPlaylistFlag, matching how is_allowinternalepg is read
                // back into the active field.
                final String _query = "UPDATE playlists SET is_allowinternalepg = ? WHERE sid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetClientLastRefresh = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // client_lastrefresh is the third ChannelKey column, so this write can turn a
                // previously null filterState into a ChannelKey on the next read.
                final String _query = "UPDATE playlists SET client_lastrefresh = ? WHERE sid = ?";
                return _query;
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections; adding to it throws
     * UnsupportedOperationException.
     */
    public static List<ProgramReminder> __emptyList() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getAllPlaylists() {
        // Returns only the tags text of each non-removed row, with no ORDER BY, so the list order
        // is whatever SQLite produces.
        final String _sql = "SELECT tags FROM playlists WHERE sync_time>-1";
        // Takes a pooled query object with zero bind arguments; it must be released in the finally
        // block so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room's guard against running this blocking call from inside a suspending transaction on
        // the wrong thread; it runs before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            // Presizes the list to the cursor's row count; an empty table returns an empty
            // ArrayList, never null.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_1;
                // A NULL tags column becomes a null element, so the list can contain nulls and its
                // size equals the number of non-removed rows.
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                    _item_1 = _cursor.getString(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, and both happen even if
            // reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramReminder> getPlaylistsByName(String arg) {
        // Wrapping tags in commas matches whole comma-separated entries. Example: tags
        // "news,sports" becomes ",news,sports,", which matches arg "sports" ('%,sports,%') but not
        // "port". LIKE treats % and _ in arg as wildcards and is case-insensitive for ASCII
        // letters; results are sorted by name.
        final String _sql = "SELECT * FROM playlists WHERE sync_time>-1 AND ','||tags||',' like '%,'||?||',%' ORDER BY name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // With a null arg the concatenation is NULL, the LIKE yields NULL and no row matches, so
        // the result is an empty list; rows with NULL tags never match either.
        if (arg == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, arg);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; the variable names
            // follow the entity fields, so refresh_time feeds reminderOffset, id_internalepg feeds
            // startTime, mode_iconbackground feeds category and mode_order feeds subtitle.
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfReminderOffset = CursorUtil.getColumnIndex(_cursor, "refresh_time");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "id_internalepg");
            final int _cursorIndexOfModeView = CursorUtil.getColumnIndex(_cursor, "mode_view");
            final int _cursorIndexOfModeViewTv = CursorUtil.getColumnIndex(_cursor, "mode_view_tv");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "mode_iconbackground");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndex(_cursor, "mode_order");
            final int _cursorIndexOfPending = CursorUtil.getColumnIndex(_cursor, "is_radio");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndex(_cursor, "is_normalizeicon");
            final int _cursorIndexOfReminderSet = CursorUtil.getColumnIndex(_cursor, "is_shownumber");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "is_allowinternalepg");
            final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "hashcode");
            final int _cursorIndexOfExtraState = CursorUtil.getColumnIndex(_cursor, "options");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "tags");
            final int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            final int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            final int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            final int _cursorIndexOfValue_1 = CursorUtil.getColumnIndex(_cursor, "player_mode");
            final int _cursorIndexOfMillis = CursorUtil.getColumnIndex(_cursor, "id_profile");
            // Every row yields a new ProgramReminder; the nested objects are assembled first and
            // attached at the end.
            final List<ProgramReminder> _result = new ArrayList<ProgramReminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StreamSource _tmpChannel;
                // channel stays null only when url, user_agent and referrer are all NULL; if any
                // one has a value, a StreamSource is built and its other fields are null.
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpChannel = null;
                } else {
                    _tmpChannel = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpChannel.url = null;
                    } else {
                        _tmpChannel.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpChannel.userAgent = null;
                    } else {
                        _tmpChannel.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpChannel.referer = null;
                    } else {
                        _tmpChannel.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpFilterState;
                // A ChannelKey is built when any of the three columns is non-NULL, and all three
                // are then read with getLong, including a column that is NULL in that row.
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpFilterState = null;
                } else {
                    _tmpFilterState = new ChannelKey();
                    _tmpFilterState.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpFilterState.channelId = _cursor.getLong(_cursorIndexOfChannelId);
                    _tmpFilterState.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpProgramInfo;
                // A TagSet is created only for a non-NULL tags column, so programInfo is either
                // null or holds the tags text.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpProgramInfo = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpProgramInfo.value = null;
                    } else {
                        _tmpProgramInfo.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpProgramInfo = null;
                }
                final CatchupSettings _tmpSchedule;
                // schedule is null only when all four catchup columns are NULL; otherwise modeFlag
                // and days are read with getInt even if only modeName or customUrl carries a
                // value.
                if (_cursor.isNull(_cursorIndexOfModeFlag) && _cursor.isNull(_cursorIndexOfModeName) && _cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfCustomUrl)) {
                    _tmpSchedule = null;
                } else {
                    _tmpSchedule = new CatchupSettings();
                    _tmpSchedule.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        _tmpSchedule.modeName = null;
                    } else {
                        _tmpSchedule.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    _tmpSchedule.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        _tmpSchedule.customUrl = null;
                    } else {
                        _tmpSchedule.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                final PlayerSetting _tmpChannelRef;
                // channelRef is built only when player_mode is non-NULL, mirroring how the
                // adapters bind a null PlayerSetting or null value as NULL.
                if (!_cursor.isNull(_cursorIndexOfValue_1)) {
                    _tmpChannelRef = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue_1)) {
                        _tmpChannelRef.value = null;
                    } else {
                        _tmpChannelRef.value = _cursor.getString(_cursorIndexOfValue_1);
                    }
                } else {
                    _tmpChannelRef = null;
                }
                final Millis _tmpEpgRef;
                // epgRef holds id_profile as a long and is null when that column is NULL.
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpEpgRef = new Millis();
                    _tmpEpgRef.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpEpgRef = null;
                }
                // Scalar columns are copied straight into the new entity; string columns keep NULL
                // as null instead of reading them with getString.
                final ProgramReminder _item_1 = new ProgramReminder();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item_1.programId = null;
                } else {
                    _item_1.programId = _cursor.getString(_cursorIndexOfName);
                }
                _item_1.reminderOffset = _cursor.getInt(_cursorIndexOfReminderOffset);
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                if (_cursor.isNull(_cursorIndexOfModeView)) {
                    _item_1.modeView = null;
                } else {
                    _item_1.modeView = _cursor.getString(_cursorIndexOfModeView);
                }
                if (_cursor.isNull(_cursorIndexOfModeViewTv)) {
                    _item_1.modeViewTv = null;
                } else {
                    _item_1.modeViewTv = _cursor.getString(_cursorIndexOfModeViewTv);
                }
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _item_1.category = null;
                } else {
                    _item_1.category = _cursor.getString(_cursorIndexOfCategory);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _item_1.subtitle = null;
                } else {
                    _item_1.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final boolean _tmpPending;
                // Booleans come back as getInt != 0, so a stored 2 reads as true and a stored 0 as
                // false.
                _tmpPending = _cursor.getInt(_cursorIndexOfPending) != 0;
                _item_1.pending = _tmpPending;
                final boolean _tmpNotified;
                _tmpNotified = _cursor.getInt(_cursorIndexOfNotified) != 0;
                _item_1.notified = _tmpNotified;
                final boolean _tmpReminderSet;
                _tmpReminderSet = _cursor.getInt(_cursorIndexOfReminderSet) != 0;
                _item_1.reminderSet = _tmpReminderSet;
                final boolean _tmpActive;
                _tmpActive = _cursor.getInt(_cursorIndexOfActive) != 0;
                _item_1.active = _tmpActive;
                final boolean _tmpLocked;
                _tmpLocked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item_1.locked = _tmpLocked;
                _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                _item_1.position = _cursor.getInt(_cursorIndexOfPosition);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtraState)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfExtraState);
                }
                // options text, which may be null, is turned back into extraState by
                // EpgConverters, the reverse of labelToString in the adapters.
                _item_1.extraState = EpgConverters.toLabel(_tmp_1);
                // The sid column is handed to setTimestamp; the adapters read the same column's
                // value from getId().
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item_1.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item_1.channel = _tmpChannel;
                _item_1.filterState = _tmpFilterState;
                _item_1.programInfo = _tmpProgramInfo;
                _item_1.schedule = _tmpSchedule;
                _item_1.channelRef = _tmpChannelRef;
                _item_1.epgRef = _tmpEpgRef;
                _result.add(_item_1);
            }
            // Rows come back in name order from the SQL; the list is empty when no row has the
            // requested tag.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramReminder> getPlaylistsSorted() {
        // Besides removed rows this also drops rows whose id_internalepg is -1, the value
        // setPlaylistTime can write; results are ordered by name.
        final String _sql = "SELECT * FROM playlists WHERE id_internalepg<>-1 AND sync_time>-1 ORDER BY name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfReminderOffset = CursorUtil.getColumnIndex(_cursor, "refresh_time");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "id_internalepg");
            final int _cursorIndexOfModeView = CursorUtil.getColumnIndex(_cursor, "mode_view");
            final int _cursorIndexOfModeViewTv = CursorUtil.getColumnIndex(_cursor, "mode_view_tv");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "mode_iconbackground");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndex(_cursor, "mode_order");
            final int _cursorIndexOfPending = CursorUtil.getColumnIndex(_cursor, "is_radio");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndex(_cursor, "is_normalizeicon");
            final int _cursorIndexOfReminderSet = CursorUtil.getColumnIndex(_cursor, "is_shownumber");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "is_allowinternalepg");
            final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "hashcode");
            final int _cursorIndexOfExtraState = CursorUtil.getColumnIndex(_cursor, "options");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "tags");
            final int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            final int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            final int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            final int _cursorIndexOfValue_1 = CursorUtil.getColumnIndex(_cursor, "player_mode");
            final int _cursorIndexOfMillis = CursorUtil.getColumnIndex(_cursor, "id_profile");
            // Row-to-entity mapping is identical to getPlaylistsByName, so a change to the column
            // set has to be repeated in every reader here.
            final List<ProgramReminder> _result = new ArrayList<ProgramReminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StreamSource _tmpChannel;
                // Same all-NULL test as the other readers: a StreamSource exists whenever at least
                // one of url, user_agent or referrer is set.
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpChannel = null;
                } else {
                    _tmpChannel = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpChannel.url = null;
                    } else {
                        _tmpChannel.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpChannel.userAgent = null;
                    } else {
                        _tmpChannel.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpChannel.referer = null;
                    } else {
                        _tmpChannel.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpFilterState;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpFilterState = null;
                } else {
                    _tmpFilterState = new ChannelKey();
                    _tmpFilterState.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpFilterState.channelId = _cursor.getLong(_cursorIndexOfChannelId);
                    _tmpFilterState.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpProgramInfo;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpProgramInfo = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpProgramInfo.value = null;
                    } else {
                        _tmpProgramInfo.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpProgramInfo = null;
                }
                final CatchupSettings _tmpSchedule;
                // The four catchup columns are tested together; any non-NULL one produces a
                // CatchupSettings.
                if (_cursor.isNull(_cursorIndexOfModeFlag) && _cursor.isNull(_cursorIndexOfModeName) && _cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfCustomUrl)) {
                    _tmpSchedule = null;
                } else {
                    _tmpSchedule = new CatchupSettings();
                    _tmpSchedule.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        _tmpSchedule.modeName = null;
                    } else {
                        _tmpSchedule.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    _tmpSchedule.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        _tmpSchedule.customUrl = null;
                    } else {
                        _tmpSchedule.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                final PlayerSetting _tmpChannelRef;
                if (!_cursor.isNull(_cursorIndexOfValue_1)) {
                    _tmpChannelRef = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue_1)) {
                        _tmpChannelRef.value = null;
                    } else {
                        _tmpChannelRef.value = _cursor.getString(_cursorIndexOfValue_1);
                    }
                } else {
                    _tmpChannelRef = null;
                }
                final Millis _tmpEpgRef;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpEpgRef = new Millis();
                    _tmpEpgRef.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpEpgRef = null;
                }
                final ProgramReminder _item_1 = new ProgramReminder();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item_1.programId = null;
                } else {
                    _item_1.programId = _cursor.getString(_cursorIndexOfName);
                }
                _item_1.reminderOffset = _cursor.getInt(_cursorIndexOfReminderOffset);
                // id_internalepg lands in startTime, so every entity returned here has startTime
                // other than -1.
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                if (_cursor.isNull(_cursorIndexOfModeView)) {
                    _item_1.modeView = null;
                } else {
                    _item_1.modeView = _cursor.getString(_cursorIndexOfModeView);
                }
                if (_cursor.isNull(_cursorIndexOfModeViewTv)) {
                    _item_1.modeViewTv = null;
                } else {
                    _item_1.modeViewTv = _cursor.getString(_cursorIndexOfModeViewTv);
                }
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _item_1.category = null;
                } else {
                    _item_1.category = _cursor.getString(_cursorIndexOfCategory);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _item_1.subtitle = null;
                } else {
                    _item_1.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final boolean _tmpPending;
                _tmpPending = _cursor.getInt(_cursorIndexOfPending) != 0;
                _item_1.pending = _tmpPending;
                final boolean _tmpNotified;
                _tmpNotified = _cursor.getInt(_cursorIndexOfNotified) != 0;
                _item_1.notified = _tmpNotified;
                final boolean _tmpReminderSet;
                _tmpReminderSet = _cursor.getInt(_cursorIndexOfReminderSet) != 0;
                _item_1.reminderSet = _tmpReminderSet;
                final boolean _tmpActive;
                _tmpActive = _cursor.getInt(_cursorIndexOfActive) != 0;
                _item_1.active = _tmpActive;
                final boolean _tmpLocked;
                _tmpLocked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item_1.locked = _tmpLocked;
                _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                _item_1.position = _cursor.getInt(_cursorIndexOfPosition);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtraState)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfExtraState);
                }
                _item_1.extraState = EpgConverters.toLabel(_tmp_1);
                // sid goes into the entity via setTimestamp, as in the other readers.
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item_1.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item_1.channel = _tmpChannel;
                _item_1.filterState = _tmpFilterState;
                _item_1.programInfo = _tmpProgramInfo;
                _item_1.schedule = _tmpSchedule;
                _item_1.channelRef = _tmpChannelRef;
                _item_1.epgRef = _tmpEpgRef;
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramReminder> getActivePlaylists() {
        // Only rows with tvhome_order above 0 appear, in ascending tvhome_order; a row with
        // tvhome_order 0 or negative is left out even if not removed.
        final String _sql = "SELECT * FROM playlists WHERE tvhome_order>0 AND sync_time>-1 ORDER BY tvhome_order";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfReminderOffset = CursorUtil.getColumnIndex(_cursor, "refresh_time");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "id_internalepg");
            final int _cursorIndexOfModeView = CursorUtil.getColumnIndex(_cursor, "mode_view");
            final int _cursorIndexOfModeViewTv = CursorUtil.getColumnIndex(_cursor, "mode_view_tv");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "mode_iconbackground");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndex(_cursor, "mode_order");
            final int _cursorIndexOfPending = CursorUtil.getColumnIndex(_cursor, "is_radio");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndex(_cursor, "is_normalizeicon");
            final int _cursorIndexOfReminderSet = CursorUtil.getColumnIndex(_cursor, "is_shownumber");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "is_allowinternalepg");
            final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "hashcode");
            final int _cursorIndexOfExtraState = CursorUtil.getColumnIndex(_cursor, "options");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "tags");
            final int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            final int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            final int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            final int _cursorIndexOfValue_1 = CursorUtil.getColumnIndex(_cursor, "player_mode");
            final int _cursorIndexOfMillis = CursorUtil.getColumnIndex(_cursor, "id_profile");
            // Presized to the cursor count; no matching rows give an empty list.
            final List<ProgramReminder> _result = new ArrayList<ProgramReminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StreamSource _tmpChannel;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpChannel = null;
                } else {
                    _tmpChannel = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpChannel.url = null;
                    } else {
                        _tmpChannel.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpChannel.userAgent = null;
                    } else {
                        _tmpChannel.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpChannel.referer = null;
                    } else {
                        _tmpChannel.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpFilterState;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpFilterState = null;
                } else {
                    _tmpFilterState = new ChannelKey();
                    _tmpFilterState.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpFilterState.channelId = _cursor.getLong(_cursorIndexOfChannelId);
                    _tmpFilterState.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpProgramInfo;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpProgramInfo = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpProgramInfo.value = null;
                    } else {
                        _tmpProgramInfo.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpProgramInfo = null;
                }
                final CatchupSettings _tmpSchedule;
                if (_cursor.isNull(_cursorIndexOfModeFlag) && _cursor.isNull(_cursorIndexOfModeName) && _cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfCustomUrl)) {
                    _tmpSchedule = null;
                } else {
                    _tmpSchedule = new CatchupSettings();
                    _tmpSchedule.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        _tmpSchedule.modeName = null;
                    } else {
                        _tmpSchedule.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    _tmpSchedule.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        _tmpSchedule.customUrl = null;
                    } else {
                        _tmpSchedule.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                final PlayerSetting _tmpChannelRef;
                if (!_cursor.isNull(_cursorIndexOfValue_1)) {
                    _tmpChannelRef = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue_1)) {
                        _tmpChannelRef.value = null;
                    } else {
                        _tmpChannelRef.value = _cursor.getString(_cursorIndexOfValue_1);
                    }
                } else {
                    _tmpChannelRef = null;
                }
                final Millis _tmpEpgRef;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpEpgRef = new Millis();
                    _tmpEpgRef.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpEpgRef = null;
                }
                final ProgramReminder _item_1 = new ProgramReminder();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item_1.programId = null;
                } else {
                    _item_1.programId = _cursor.getString(_cursorIndexOfName);
                }
                _item_1.reminderOffset = _cursor.getInt(_cursorIndexOfReminderOffset);
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                if (_cursor.isNull(_cursorIndexOfModeView)) {
                    _item_1.modeView = null;
                } else {
                    _item_1.modeView = _cursor.getString(_cursorIndexOfModeView);
                }
                if (_cursor.isNull(_cursorIndexOfModeViewTv)) {
                    _item_1.modeViewTv = null;
                } else {
                    _item_1.modeViewTv = _cursor.getString(_cursorIndexOfModeViewTv);
                }
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _item_1.category = null;
                } else {
                    _item_1.category = _cursor.getString(_cursorIndexOfCategory);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _item_1.subtitle = null;
                } else {
                    _item_1.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final boolean _tmpPending;
                _tmpPending = _cursor.getInt(_cursorIndexOfPending) != 0;
                _item_1.pending = _tmpPending;
                final boolean _tmpNotified;
                _tmpNotified = _cursor.getInt(_cursorIndexOfNotified) != 0;
                _item_1.notified = _tmpNotified;
                final boolean _tmpReminderSet;
                _tmpReminderSet = _cursor.getInt(_cursorIndexOfReminderSet) != 0;
                _item_1.reminderSet = _tmpReminderSet;
                final boolean _tmpActive;
                _tmpActive = _cursor.getInt(_cursorIndexOfActive) != 0;
                _item_1.active = _tmpActive;
                final boolean _tmpLocked;
                _tmpLocked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item_1.locked = _tmpLocked;
                // tvhome_order becomes count, the value this query filters and sorts on, so every
                // returned entity has count > 0.
                _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                _item_1.position = _cursor.getInt(_cursorIndexOfPosition);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtraState)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfExtraState);
                }
                _item_1.extraState = EpgConverters.toLabel(_tmp_1);
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item_1.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item_1.channel = _tmpChannel;
                _item_1.filterState = _tmpFilterState;
                _item_1.programInfo = _tmpProgramInfo;
                _item_1.schedule = _tmpSchedule;
                _item_1.channelRef = _tmpChannelRef;
                _item_1.epgRef = _tmpEpgRef;
                _result.add(_item_1);
            }
            // The list keeps the SQL order, lowest tvhome_order first.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ProgramReminder getPlaylistById(long sid) {
        // Looks up one row by sid, but a row marked removed (sync_time -1) is treated as absent.
        final String _sql = "SELECT * FROM playlists WHERE sync_time>-1 AND sid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // sid is the only bind argument, at position 1.
        _statement.bindLong(_argIndex, sid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfReminderOffset = CursorUtil.getColumnIndex(_cursor, "refresh_time");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "id_internalepg");
            final int _cursorIndexOfModeView = CursorUtil.getColumnIndex(_cursor, "mode_view");
            final int _cursorIndexOfModeViewTv = CursorUtil.getColumnIndex(_cursor, "mode_view_tv");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "mode_iconbackground");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndex(_cursor, "mode_order");
            final int _cursorIndexOfPending = CursorUtil.getColumnIndex(_cursor, "is_radio");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndex(_cursor, "is_normalizeicon");
            final int _cursorIndexOfReminderSet = CursorUtil.getColumnIndex(_cursor, "is_shownumber");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "is_allowinternalepg");
            final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "hashcode");
            final int _cursorIndexOfExtraState = CursorUtil.getColumnIndex(_cursor, "options");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "tags");
            final int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            final int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            final int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            final int _cursorIndexOfValue_1 = CursorUtil.getColumnIndex(_cursor, "player_mode");
            final int _cursorIndexOfMillis = CursorUtil.getColumnIndex(_cursor, "id_profile");
            final ProgramReminder _result;
            // Only the first row is read; when the cursor is empty, the method returns null
            // instead of an entity.
            if (_cursor.moveToFirst()) {
                final StreamSource _tmpChannel;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpChannel = null;
                } else {
                    _tmpChannel = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpChannel.url = null;
                    } else {
                        _tmpChannel.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpChannel.userAgent = null;
                    } else {
                        _tmpChannel.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpChannel.referer = null;
                    } else {
                        _tmpChannel.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpFilterState;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpFilterState = null;
                } else {
                    _tmpFilterState = new ChannelKey();
                    _tmpFilterState.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpFilterState.channelId = _cursor.getLong(_cursorIndexOfChannelId);
                    _tmpFilterState.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpProgramInfo;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpProgramInfo = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpProgramInfo.value = null;
                    } else {
                        _tmpProgramInfo.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpProgramInfo = null;
                }
                final CatchupSettings _tmpSchedule;
                if (_cursor.isNull(_cursorIndexOfModeFlag) && _cursor.isNull(_cursorIndexOfModeName) && _cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfCustomUrl)) {
                    _tmpSchedule = null;
                } else {
                    _tmpSchedule = new CatchupSettings();
                    _tmpSchedule.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        _tmpSchedule.modeName = null;
                    } else {
                        _tmpSchedule.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    _tmpSchedule.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        _tmpSchedule.customUrl = null;
                    } else {
                        _tmpSchedule.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                final PlayerSetting _tmpChannelRef;
                if (!_cursor.isNull(_cursorIndexOfValue_1)) {
                    _tmpChannelRef = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue_1)) {
                        _tmpChannelRef.value = null;
                    } else {
                        _tmpChannelRef.value = _cursor.getString(_cursorIndexOfValue_1);
                    }
                } else {
                    _tmpChannelRef = null;
                }
                final Millis _tmpEpgRef;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpEpgRef = new Millis();
                    _tmpEpgRef.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpEpgRef = null;
                }
                // The single result is filled with the same column mapping as the list readers.
                _result = new ProgramReminder();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.programId = null;
                } else {
                    _result.programId = _cursor.getString(_cursorIndexOfName);
                }
                _result.reminderOffset = _cursor.getInt(_cursorIndexOfReminderOffset);
                _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                if (_cursor.isNull(_cursorIndexOfModeView)) {
                    _result.modeView = null;
                } else {
                    _result.modeView = _cursor.getString(_cursorIndexOfModeView);
                }
                if (_cursor.isNull(_cursorIndexOfModeViewTv)) {
                    _result.modeViewTv = null;
                } else {
                    _result.modeViewTv = _cursor.getString(_cursorIndexOfModeViewTv);
                }
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _result.category = null;
                } else {
                    _result.category = _cursor.getString(_cursorIndexOfCategory);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _result.subtitle = null;
                } else {
                    _result.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                // Booleans are decoded inline here, with the same non-zero rule as the list
                // readers.
                _result.pending = _cursor.getInt(_cursorIndexOfPending) != 0;
                _result.notified = _cursor.getInt(_cursorIndexOfNotified) != 0;
                _result.reminderSet = _cursor.getInt(_cursorIndexOfReminderSet) != 0;
                _result.active = _cursor.getInt(_cursorIndexOfActive) != 0;
                _result.locked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _result.count = _cursor.getInt(_cursorIndexOfCount);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtraState)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfExtraState);
                }
                _result.extraState = EpgConverters.toLabel(_tmp_1);
                _result.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _result.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _result.channel = _tmpChannel;
                _result.filterState = _tmpFilterState;
                _result.programInfo = _tmpProgramInfo;
                _result.schedule = _tmpSchedule;
                _result.channelRef = _tmpChannelRef;
                _result.epgRef = _tmpEpgRef;
            } else {
                // null means no non-removed row with that sid exists, so callers must check for
                // null before use.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countPlaylists() {
        // Despite its name this returns the highest tvhome_order among non-removed rows, not a row
        // count; for example orders 1, 3 and 2 give 3.
        final String _sql = "SELECT max(tvhome_order) FROM playlists WHERE sync_time>-1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate query returns one row even over an empty table, so the 0 fallback
            // covers only a cursor with no rows at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramReminderRecord> getPlaylistsWithSync() {
        // Counts playlist_channels rows per playlist with a LEFT OUTER JOIN;
        // count(pc.sid_playlist) skips the NULLs produced for a playlist with no channels, so such
        // a playlist gets 0 rather than 1. Only non-removed rows with is_dashboard=1 are returned,
        // one per sid.
        final String _sql = "SELECT p.*, count(pc.sid_playlist) as items FROM playlists p LEFT OUTER JOIN  playlist_channels pc ON p.sid=pc.sid_playlist  WHERE p.sync_time>-1 AND is_dashboard=1 GROUP BY p.sid";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfReminderOffset = CursorUtil.getColumnIndex(_cursor, "refresh_time");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "id_internalepg");
            final int _cursorIndexOfModeView = CursorUtil.getColumnIndex(_cursor, "mode_view");
            final int _cursorIndexOfModeViewTv = CursorUtil.getColumnIndex(_cursor, "mode_view_tv");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "mode_iconbackground");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndex(_cursor, "mode_order");
            final int _cursorIndexOfPending = CursorUtil.getColumnIndex(_cursor, "is_radio");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndex(_cursor, "is_normalizeicon");
            final int _cursorIndexOfReminderSet = CursorUtil.getColumnIndex(_cursor, "is_shownumber");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "is_allowinternalepg");
            final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "hashcode");
            final int _cursorIndexOfExtraState = CursorUtil.getColumnIndex(_cursor, "options");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "tags");
            final int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            final int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            final int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            final int _cursorIndexOfValue_1 = CursorUtil.getColumnIndex(_cursor, "player_mode");
            final int _cursorIndexOfMillis = CursorUtil.getColumnIndex(_cursor, "id_profile");
            // items is the per-playlist channel count computed by the join query; it is the one
            // column the plain readers do not have.
            final int _cursorIndexOfRepeatCount = CursorUtil.getColumnIndex(_cursor, "items");
            // Builds ProgramReminderRecord objects, which carry the usual playlist fields plus
            // eventCount.
            final List<ProgramReminderRecord> _result = new ArrayList<ProgramReminderRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StreamSource _tmpChannel;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpChannel = null;
                } else {
                    _tmpChannel = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpChannel.url = null;
                    } else {
                        _tmpChannel.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpChannel.userAgent = null;
                    } else {
                        _tmpChannel.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpChannel.referer = null;
                    } else {
                        _tmpChannel.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpFilterState;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpFilterState = null;
                } else {
                    _tmpFilterState = new ChannelKey();
                    _tmpFilterState.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpFilterState.channelId = _cursor.getLong(_cursorIndexOfChannelId);
                    _tmpFilterState.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpProgramInfo;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpProgramInfo = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpProgramInfo.value = null;
                    } else {
                        _tmpProgramInfo.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpProgramInfo = null;
                }
                final CatchupSettings _tmpSchedule;
                if (_cursor.isNull(_cursorIndexOfModeFlag) && _cursor.isNull(_cursorIndexOfModeName) && _cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfCustomUrl)) {
                    _tmpSchedule = null;
                } else {
                    _tmpSchedule = new CatchupSettings();
                    _tmpSchedule.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        _tmpSchedule.modeName = null;
                    } else {
                        _tmpSchedule.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    _tmpSchedule.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        _tmpSchedule.customUrl = null;
                    } else {
                        _tmpSchedule.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                final PlayerSetting _tmpChannelRef;
                if (!_cursor.isNull(_cursorIndexOfValue_1)) {
                    _tmpChannelRef = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue_1)) {
                        _tmpChannelRef.value = null;
                    } else {
                        _tmpChannelRef.value = _cursor.getString(_cursorIndexOfValue_1);
                    }
                } else {
                    _tmpChannelRef = null;
                }
                final Millis _tmpEpgRef;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpEpgRef = new Millis();
                    _tmpEpgRef.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpEpgRef = null;
                }
                // Apart from eventCount, each record is filled exactly like a ProgramReminder.
                final ProgramReminderRecord _item_1 = new ProgramReminderRecord();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item_1.programId = null;
                } else {
                    _item_1.programId = _cursor.getString(_cursorIndexOfName);
                }
                _item_1.reminderOffset = _cursor.getInt(_cursorIndexOfReminderOffset);
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                if (_cursor.isNull(_cursorIndexOfModeView)) {
                    _item_1.modeView = null;
                } else {
                    _item_1.modeView = _cursor.getString(_cursorIndexOfModeView);
                }
                if (_cursor.isNull(_cursorIndexOfModeViewTv)) {
                    _item_1.modeViewTv = null;
                } else {
                    _item_1.modeViewTv = _cursor.getString(_cursorIndexOfModeViewTv);
                }
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _item_1.category = null;
                } else {
                    _item_1.category = _cursor.getString(_cursorIndexOfCategory);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _item_1.subtitle = null;
                } else {
                    _item_1.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final boolean _tmpPending;
                _tmpPending = _cursor.getInt(_cursorIndexOfPending) != 0;
                _item_1.pending = _tmpPending;
                final boolean _tmpNotified;
                _tmpNotified = _cursor.getInt(_cursorIndexOfNotified) != 0;
                _item_1.notified = _tmpNotified;
                final boolean _tmpReminderSet;
                _tmpReminderSet = _cursor.getInt(_cursorIndexOfReminderSet) != 0;
                _item_1.reminderSet = _tmpReminderSet;
                final boolean _tmpActive;
                _tmpActive = _cursor.getInt(_cursorIndexOfActive) != 0;
                _item_1.active = _tmpActive;
                final boolean _tmpLocked;
                _tmpLocked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item_1.locked = _tmpLocked;
                _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                _item_1.position = _cursor.getInt(_cursorIndexOfPosition);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtraState)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfExtraState);
                }
                _item_1.extraState = EpgConverters.toLabel(_tmp_1);
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item_1.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                // items is copied into eventCount, with a NULL column kept as null; a playlist
                // with three channel rows gets eventCount 3.
                if (_cursor.isNull(_cursorIndexOfRepeatCount)) {
                    _item_1.eventCount = null;
                } else {
                    _item_1.eventCount = _cursor.getInt(_cursorIndexOfRepeatCount);
                }
                _item_1.channel = _tmpChannel;
                _item_1.filterState = _tmpFilterState;
                _item_1.programInfo = _tmpProgramInfo;
                _item_1.schedule = _tmpSchedule;
                _item_1.channelRef = _tmpChannelRef;
                _item_1.epgRef = _tmpEpgRef;
                _result.add(_item_1);
            }
            // The list has one record per dashboard playlist; order follows the GROUP BY result
            // and is not otherwise specified.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramReminder> getPlaylistsWithoutSync() {
        // The only read without the sync_time filter: rows marked removed (-1) are returned too,
        // and there is no ORDER BY.
        final String _sql = "SELECT * FROM playlists";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfReminderOffset = CursorUtil.getColumnIndex(_cursor, "refresh_time");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "id_internalepg");
            final int _cursorIndexOfModeView = CursorUtil.getColumnIndex(_cursor, "mode_view");
            final int _cursorIndexOfModeViewTv = CursorUtil.getColumnIndex(_cursor, "mode_view_tv");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "mode_iconbackground");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndex(_cursor, "mode_order");
            final int _cursorIndexOfPending = CursorUtil.getColumnIndex(_cursor, "is_radio");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndex(_cursor, "is_normalizeicon");
            final int _cursorIndexOfReminderSet = CursorUtil.getColumnIndex(_cursor, "is_shownumber");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "is_allowinternalepg");
            final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "hashcode");
            final int _cursorIndexOfExtraState = CursorUtil.getColumnIndex(_cursor, "options");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "tags");
            final int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            final int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            final int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            final int _cursorIndexOfValue_1 = CursorUtil.getColumnIndex(_cursor, "player_mode");
            final int _cursorIndexOfMillis = CursorUtil.getColumnIndex(_cursor, "id_profile");
            // Callers can tell removed rows apart only by the syncTime field, which is -1 for
            // them.
            final List<ProgramReminder> _result = new ArrayList<ProgramReminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StreamSource _tmpChannel;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpChannel = null;
                } else {
                    _tmpChannel = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpChannel.url = null;
                    } else {
                        _tmpChannel.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpChannel.userAgent = null;
                    } else {
                        _tmpChannel.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpChannel.referer = null;
                    } else {
                        _tmpChannel.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpFilterState;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpFilterState = null;
                } else {
                    _tmpFilterState = new ChannelKey();
                    _tmpFilterState.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpFilterState.channelId = _cursor.getLong(_cursorIndexOfChannelId);
                    _tmpFilterState.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpProgramInfo;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpProgramInfo = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpProgramInfo.value = null;
                    } else {
                        _tmpProgramInfo.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpProgramInfo = null;
                }
                final CatchupSettings _tmpSchedule;
                if (_cursor.isNull(_cursorIndexOfModeFlag) && _cursor.isNull(_cursorIndexOfModeName) && _cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfCustomUrl)) {
                    _tmpSchedule = null;
                } else {
                    _tmpSchedule = new CatchupSettings();
                    _tmpSchedule.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        _tmpSchedule.modeName = null;
                    } else {
                        _tmpSchedule.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    _tmpSchedule.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        _tmpSchedule.customUrl = null;
                    } else {
                        _tmpSchedule.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                final PlayerSetting _tmpChannelRef;
                if (!_cursor.isNull(_cursorIndexOfValue_1)) {
                    _tmpChannelRef = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue_1)) {
                        _tmpChannelRef.value = null;
                    } else {
                        _tmpChannelRef.value = _cursor.getString(_cursorIndexOfValue_1);
                    }
                } else {
                    _tmpChannelRef = null;
                }
                final Millis _tmpEpgRef;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpEpgRef = new Millis();
                    _tmpEpgRef.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpEpgRef = null;
                }
                final ProgramReminder _item_1 = new ProgramReminder();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item_1.programId = null;
                } else {
                    _item_1.programId = _cursor.getString(_cursorIndexOfName);
                }
                _item_1.reminderOffset = _cursor.getInt(_cursorIndexOfReminderOffset);
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                if (_cursor.isNull(_cursorIndexOfModeView)) {
                    _item_1.modeView = null;
                } else {
                    _item_1.modeView = _cursor.getString(_cursorIndexOfModeView);
                }
                if (_cursor.isNull(_cursorIndexOfModeViewTv)) {
                    _item_1.modeViewTv = null;
                } else {
                    _item_1.modeViewTv = _cursor.getString(_cursorIndexOfModeViewTv);
                }
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _item_1.category = null;
                } else {
                    _item_1.category = _cursor.getString(_cursorIndexOfCategory);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _item_1.subtitle = null;
                } else {
                    _item_1.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final boolean _tmpPending;
                _tmpPending = _cursor.getInt(_cursorIndexOfPending) != 0;
                _item_1.pending = _tmpPending;
                final boolean _tmpNotified;
                _tmpNotified = _cursor.getInt(_cursorIndexOfNotified) != 0;
                _item_1.notified = _tmpNotified;
                final boolean _tmpReminderSet;
                _tmpReminderSet = _cursor.getInt(_cursorIndexOfReminderSet) != 0;
                _item_1.reminderSet = _tmpReminderSet;
                final boolean _tmpActive;
                _tmpActive = _cursor.getInt(_cursorIndexOfActive) != 0;
                _item_1.active = _tmpActive;
                final boolean _tmpLocked;
                _tmpLocked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item_1.locked = _tmpLocked;
                _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                _item_1.position = _cursor.getInt(_cursorIndexOfPosition);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtraState)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfExtraState);
                }
                _item_1.extraState = EpgConverters.toLabel(_tmp_1);
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                // syncTime is copied as stored, so -1 (removed) and 0 (changed via markChanged)
                // both appear here.
                _item_1.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item_1.channel = _tmpChannel;
                _item_1.filterState = _tmpFilterState;
                _item_1.programInfo = _tmpProgramInfo;
                _item_1.schedule = _tmpSchedule;
                _item_1.channelRef = _tmpChannelRef;
                _item_1.epgRef = _tmpEpgRef;
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertPlaylistRow(ProgramReminder arg) {
        // The guard runs before the transaction starts, so a misuse fails without opening one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Insert-or-replace of the whole entity; because the insert runs inside a transaction,
            // a failure leaves the table unchanged.
            __insertAdapterOfPlaylist.insert(arg);
            __db.setTransactionSuccessful();
        } finally {
            // setTransactionSuccessful is skipped if insert throws, so endTransaction then rolls
            // the insert back.
            __db.endTransaction();
        }
    }

    // Marks the playlist as removed (sync_time = -1) instead of deleting the row.
    @Override
    public void deletePlaylist(long sid) {
        // Soft removal: the row stays in the table with sync_time -1 and is then seen only by
        // getPlaylistsWithoutSync.
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction and given back in the
        // outer finally, even if the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearSync.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sid);
        try {
            __db.beginTransaction();
            try {
                // Affects the rows whose sid matches; a sid with no row changes nothing and raises
                // no error.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfClearSync.release(_stmt);
        }
    }

    @Override
    public void setPlaylistFlag(long sid, boolean flag) {
        __db.assertNotSuspendingTransaction();
        // Sets is_allowinternalepg, read back as the active field, for one sid.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllowInternalEpg.acquire();
        int _argIndex = 1;
        // true becomes 1 and false 0; the sid goes in position 2 for the WHERE clause.
        _stmt.bindLong(_argIndex, flag ? 1 : 0);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfSetAllowInternalEpg.release(_stmt);
        }
    }

    @Override
    public void updatePlaylistRow(ProgramReminder arg) {
        // Rewrites all columns of the row whose sid equals getId(), inside its own transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity through the update adapter and runs the UPDATE; if no row
            // has that sid, nothing changes and no row is inserted.
            __updateAdapterOfPlaylist.handle(arg);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void setPlaylistTime(long sid, long time) {
        __db.assertNotSuspendingTransaction();
        // Writes the given time into id_internalepg; the value -1 excludes the row from
        // getPlaylistsSorted.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetInternalEpg.acquire();
        int _argIndex = 1;
        // Position 1 is the new value and position 2 the sid, matching the SQL placeholder order.
        _stmt.bindLong(_argIndex, time);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, sid);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfSetInternalEpg.release(_stmt);
        }
    }

    @Override
    public void setClientLastRefresh(long sid, long time) {
        __db.assertNotSuspendingTransaction();
        // client_lastrefresh is also the groupId column of ChannelKey, so this value appears as
        // filterState.groupId on later reads.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetClientLastRefresh.acquire();
        _stmt.bindLong(1, time);
        _stmt.bindLong(2, sid);
        try {
            __db.beginTransaction();
            try {
                // Runs inside a transaction so a failure rolls back; the statement goes back to
                // the shared pool in the outer finally.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfSetClientLastRefresh.release(_stmt);
        }
    }

    /**
     * Sets sync_time to 0, the "changed since the last sync" state.
     */
    @Override
    public void markChanged(long sid) {
        __db.assertNotSuspendingTransaction();
        // Unlike the other writers, this compiles its statement on each call instead of using a
        // shared one, and compiles it before the transaction begins.
        final SupportSQLiteStatement _stmt = __db.compileStatement("UPDATE playlists SET sync_time = 0 WHERE sid = ?");
        _stmt.bindLong(1, sid);
        __db.beginTransaction();
        try {
            // sync_time 0 still passes every sync_time>-1 filter, so the row stays visible; a
            // removed row marked this way becomes visible again.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int countByName(String data) {
        // Counts non-removed rows whose url equals data exactly; the = comparison is
        // case-sensitive under SQLite's default collation.
        final String _sql = "SELECT count(*) FROM playlists WHERE sync_time>-1 AND url=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // With a null argument, url = NULL is never true, so the count is 0.
        if (data == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, data);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(*) always returns one row, so the result is the number of matches, 0 when
            // there are none.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ProgramReminder> getAllPlaylistRows() {
        // Every non-removed row, sorted by name, with no other filter.
        final String _sql = "SELECT * FROM playlists WHERE sync_time>-1 ORDER BY name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfReminderOffset = CursorUtil.getColumnIndex(_cursor, "refresh_time");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "id_internalepg");
            final int _cursorIndexOfModeView = CursorUtil.getColumnIndex(_cursor, "mode_view");
            final int _cursorIndexOfModeViewTv = CursorUtil.getColumnIndex(_cursor, "mode_view_tv");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "mode_iconbackground");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndex(_cursor, "mode_order");
            final int _cursorIndexOfPending = CursorUtil.getColumnIndex(_cursor, "is_radio");
            final int _cursorIndexOfNotified = CursorUtil.getColumnIndex(_cursor, "is_normalizeicon");
            final int _cursorIndexOfReminderSet = CursorUtil.getColumnIndex(_cursor, "is_shownumber");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "is_allowinternalepg");
            final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "is_dashboard");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "hashcode");
            final int _cursorIndexOfExtraState = CursorUtil.getColumnIndex(_cursor, "options");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            final int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndex(_cursor, "server_lastmodifed");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(_cursor, "server_contentlength");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "client_lastrefresh");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "tags");
            final int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            final int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            final int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            final int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            final int _cursorIndexOfValue_1 = CursorUtil.getColumnIndex(_cursor, "player_mode");
            final int _cursorIndexOfMillis = CursorUtil.getColumnIndex(_cursor, "id_profile");
            // Same mapping as the other full-row readers; an empty table gives an empty list.
            final List<ProgramReminder> _result = new ArrayList<ProgramReminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StreamSource _tmpChannel;
                if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferer)) {
                    _tmpChannel = null;
                } else {
                    _tmpChannel = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpChannel.url = null;
                    } else {
                        _tmpChannel.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        _tmpChannel.userAgent = null;
                    } else {
                        _tmpChannel.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        _tmpChannel.referer = null;
                    } else {
                        _tmpChannel.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                final ChannelKey _tmpFilterState;
                if (_cursor.isNull(_cursorIndexOfSourceId) && _cursor.isNull(_cursorIndexOfChannelId) && _cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpFilterState = null;
                } else {
                    _tmpFilterState = new ChannelKey();
                    _tmpFilterState.sourceId = _cursor.getLong(_cursorIndexOfSourceId);
                    _tmpFilterState.channelId = _cursor.getLong(_cursorIndexOfChannelId);
                    _tmpFilterState.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                }
                final TagSet _tmpProgramInfo;
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpProgramInfo = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        _tmpProgramInfo.value = null;
                    } else {
                        _tmpProgramInfo.value = _cursor.getString(_cursorIndexOfValue);
                    }
                } else {
                    _tmpProgramInfo = null;
                }
                final CatchupSettings _tmpSchedule;
                if (_cursor.isNull(_cursorIndexOfModeFlag) && _cursor.isNull(_cursorIndexOfModeName) && _cursor.isNull(_cursorIndexOfDays) && _cursor.isNull(_cursorIndexOfCustomUrl)) {
                    _tmpSchedule = null;
                } else {
                    _tmpSchedule = new CatchupSettings();
                    _tmpSchedule.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        _tmpSchedule.modeName = null;
                    } else {
                        _tmpSchedule.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    _tmpSchedule.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        _tmpSchedule.customUrl = null;
                    } else {
                        _tmpSchedule.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                final PlayerSetting _tmpChannelRef;
                if (!_cursor.isNull(_cursorIndexOfValue_1)) {
                    _tmpChannelRef = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue_1)) {
                        _tmpChannelRef.value = null;
                    } else {
                        _tmpChannelRef.value = _cursor.getString(_cursorIndexOfValue_1);
                    }
                } else {
                    _tmpChannelRef = null;
                }
                final Millis _tmpEpgRef;
                if (!_cursor.isNull(_cursorIndexOfMillis)) {
                    _tmpEpgRef = new Millis();
                    _tmpEpgRef.millis = _cursor.getLong(_cursorIndexOfMillis);
                } else {
                    _tmpEpgRef = null;
                }
                final ProgramReminder _item_1 = new ProgramReminder();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item_1.programId = null;
                } else {
                    _item_1.programId = _cursor.getString(_cursorIndexOfName);
                }
                _item_1.reminderOffset = _cursor.getInt(_cursorIndexOfReminderOffset);
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                if (_cursor.isNull(_cursorIndexOfModeView)) {
                    _item_1.modeView = null;
                } else {
                    _item_1.modeView = _cursor.getString(_cursorIndexOfModeView);
                }
                if (_cursor.isNull(_cursorIndexOfModeViewTv)) {
                    _item_1.modeViewTv = null;
                } else {
                    _item_1.modeViewTv = _cursor.getString(_cursorIndexOfModeViewTv);
                }
                if (_cursor.isNull(_cursorIndexOfCategory)) {
                    _item_1.category = null;
                } else {
                    _item_1.category = _cursor.getString(_cursorIndexOfCategory);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitle)) {
                    _item_1.subtitle = null;
                } else {
                    _item_1.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                }
                final boolean _tmpPending;
                _tmpPending = _cursor.getInt(_cursorIndexOfPending) != 0;
                _item_1.pending = _tmpPending;
                final boolean _tmpNotified;
                _tmpNotified = _cursor.getInt(_cursorIndexOfNotified) != 0;
                _item_1.notified = _tmpNotified;
                final boolean _tmpReminderSet;
                _tmpReminderSet = _cursor.getInt(_cursorIndexOfReminderSet) != 0;
                _item_1.reminderSet = _tmpReminderSet;
                final boolean _tmpActive;
                _tmpActive = _cursor.getInt(_cursorIndexOfActive) != 0;
                _item_1.active = _tmpActive;
                final boolean _tmpLocked;
                _tmpLocked = _cursor.getInt(_cursorIndexOfLocked) != 0;
                _item_1.locked = _tmpLocked;
                _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                _item_1.position = _cursor.getInt(_cursorIndexOfPosition);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExtraState)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfExtraState);
                }
                _item_1.extraState = EpgConverters.toLabel(_tmp_1);
                // sid arrives through setTimestamp, as in the other readers.
                _item_1.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item_1.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item_1.channel = _tmpChannel;
                _item_1.filterState = _tmpFilterState;
                _item_1.programInfo = _tmpProgramInfo;
                _item_1.schedule = _tmpSchedule;
                _item_1.channelRef = _tmpChannelRef;
                _item_1.epgRef = _tmpEpgRef;
                _result.add(_item_1);
            }
            // Returned in name order; the cursor and query object are released in the finally
            // block below.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
