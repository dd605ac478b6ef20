/*
 * Stores and loads playlist channel rows in the playlist_channels table through Room, and joins
 * them with their owning playlists for list screens. The constructor builds one insertion adapter,
 * a deletion and an update adapter, and several shared SQL statements. Each write method borrows
 * one of these, runs it inside a transaction and gives it back in a finally block. Read methods
 * run a query, look up every column index by name once, then turn each row into a PlaylistChannel
 * or ProgramListItem, rebuilding the embedded ChannelInfo, CatchupSettings, StreamSource and
 * PlayerSetting objects only when their columns hold data. getPlaylistBySid loads one playlist and
 * then fills its channel list through fillChannels.
 */
package app.epg.dao;

import androidx.collection.LongSparseArray;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dbutil.BatchFetcher;
import dbutil.SqlUtils;
import dbutil.DbUtil;
import dbutil.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import app.catchup.CatchupSettings;

import app.defaults.ChannelInfo;
import app.defaults.ChannelKey;
import app.defaults.PlayerSetting;
import app.defaults.ExpiringPlaylist;
import app.defaults.Millis;
import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.defaults.TagSet;

import app.epg.convert.EpgConverters;

import app.model.PlaylistChannel;
import app.model.ProgramListItem;

import kotlin.Unit;

/**
 * Database access for playlist channels. deleteChannelsByGroup and replaceChannels run the
 * inherited ChannelDaoBase logic inside a transaction, and every other method is implemented here
 * against the fields below.
 */
public final class PlaylistChannelDaoImpl extends ChannelDaoBase {
    /**
     * Database that every statement and query runs on; it also provides the beginTransaction,
     * setTransactionSuccessful and endTransaction calls that wrap each write.
     */
    public final RoomDatabase database;
    /**
     * Writes whole PlaylistChannel rows with INSERT OR REPLACE, binding all 37 columns;
     * insertChannel2 and insertChannels2 use it.
     */
    public final EntityInsertionAdapter insertAdapter;
    /**
     * Deletes one row, matched on id, which it takes from the entity's channelKey; every other
     * field of the entity is ignored.
     */
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Rewrites every column of an existing row matched by id; updateChannel and updateChannels use
     * it.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Deletes every channel whose sid_playlist equals the bound playlist sid; deleteByPlaylist
     * runs it.
     */
    public final SharedSQLiteStatement deleteByPlaylistStatement;
    /**
     * Clears user customisations for all channels of one playlist; its SQL shows which user
     * columns it leaves alone.
     */
    public final SharedSQLiteStatement resetByPlaylistStatement;
    /**
     * Clears user customisations, bookmarks and the dashboard flag for a single channel matched by
     * its sid.
     */
    public final SharedSQLiteStatement resetBySidStatement;
    /**
     * Zeroes the use time of every used channel outside the N most recent, where N is the value
     * bound to its LIMIT placeholder.
     */
    public final SharedSQLiteStatement trimRecentStatement;
    /**
     * Takes every channel out of one global bookmark list by setting user_bookmark_global back to
     * -1.
     */
    public final SharedSQLiteStatement clearBookmarkStatement;
    /**
     * Clears user_use_time and sync_time on every row in the table, because its statement has no
     * WHERE clause.
     */
    public final SharedSQLiteStatement resetUseTimesStatement;
    /**
     * Overwrites the user-editable columns of one channel matched by sid; updateUserSettings binds
     * its sixteen placeholders.
     */
    public final SharedSQLiteStatement updateUserSettingsStatement;

    /**
     * Builds every adapter and shared statement once, so later calls reuse them instead of
     * creating new ones. Each one keeps a reference to the same database.
     */
    public PlaylistChannelDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        // The insertion adapter pairs the INSERT text with a binder that fills placeholders 1 to
        // 37 in the same order as the column list. Adding or moving a column means changing the
        // SQL and the binder together, and also the update adapter and the positional reads in
        // fillChannels.
        this.insertAdapter = new EntityInsertionAdapter(database) { 
            // Returns the SQL text that Room compiles into the statement the adapter reuses for
            // every entity.
            @Override
            public String createQuery() {
                // INSERT OR REPLACE is standard SQLite conflict handling: any existing row that
                // clashes on a unique key such as id is deleted and the new row is written in its
                // place, so inserting a channel with a known channelKey replaces that row
                // completely. nullif(?, 0) stores a channelKey of 0 in id as NULL instead of 0.
                return "INSERT OR REPLACE INTO `playlist_channels` (`id`,`sid_playlist`,`tvg_name`,`tvg_id`,`group_title`,`user_name`,`user_icon_url`,`user_ishide`,`user_bookmark_local`,`user_bookmark_global`,`user_bookmark_order`,`user_bookmark_list_order`,`user_order`,`user_order_local`,`user_order_group`,`user_use_time`,`user_use_count`,`user_sid_epg`,`user_id_epgchannel`,`user_isdashboard`,`user_catchupstate`,`user_aspect`,`tvhome_order`,`sid`,`sync_time`,`gid_channel`,`name`,`name_low`,`icon_url`,`catchup_state`,`mode_catchup`,`catchup_days`,`catchup_template`,`url`,`user_agent`,`referrer`,`player_mode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Room calls bind once for each entity passed to insert; the cast throws
            // ClassCastException for anything that is not a PlaylistChannel.
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                bindChannel(stmt, (PlaylistChannel) entity);
            }

            // Placeholder numbers are 1-based and follow the column list exactly. For example,
            // placeholder 24 is sid and gets getId(), placeholder 25 is sync_time, and placeholder
            // 37 is player_mode.
            public void bindChannel(SupportSQLiteStatement stmt, PlaylistChannel entity) {
                // channelKey goes into id; through nullif in the SQL, a value of 0 is stored as
                // NULL.
                stmt.bindLong(1, entity.channelKey);
                // databaseId is written to sid_playlist, the column that the playlist joins,
                // deleteByPlaylist and fillChannels all match on.
                stmt.bindLong(2, entity.databaseId);
                // Each nullable string is bound with bindNull when it is null, because Android's
                // bindString rejects a null value.
                if (entity.tvgName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.tvgName);
                }
                if (entity.tvgId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.tvgId);
                }
                if (entity.groupTitle == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.groupTitle);
                }
                if (entity.customName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.customName);
                }
                if (entity.customIcon == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.customIcon);
                }
                // Booleans are stored as 1 or 0. The readers treat any non-zero value as true, so
                // a stored 2 would also read back as true.
                stmt.bindLong(8, entity.hidden ? 1 : 0);
                stmt.bindLong(9, entity.localBookmark ? 1 : 0);
                // globalBookmarkId goes to user_bookmark_global. -1 there is the value
                // getBookmarks filters out and clearBookmarkStatement writes back, so it marks a
                // channel with no global bookmark.
                stmt.bindLong(10, entity.globalBookmarkId);
                // The index fields land in columns with other names: localIndex in
                // user_bookmark_order, globalIndex in user_bookmark_list_order, epgIndex in
                // user_order, localOrder in user_order_local and groupOrder in user_order_group.
                stmt.bindLong(11, entity.localIndex);
                stmt.bindLong(12, entity.globalIndex);
                stmt.bindLong(13, entity.epgIndex);
                stmt.bindLong(14, entity.localOrder);
                stmt.bindLong(15, entity.groupOrder);
                // lastOpenedTime fills user_use_time; any value above 0 puts the channel into
                // getRecentlyUsed.
                stmt.bindLong(16, entity.lastOpenedTime);
                stmt.bindLong(17, entity.useCount);
                // epgChannelId is written to user_sid_epg, and epgChannelName goes to
                // user_id_epgchannel at placeholder 19.
                stmt.bindLong(18, entity.epgChannelId);
                if (entity.epgChannelName == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.epgChannelName);
                }
                // onDashboard becomes user_isdashboard, and getDashboardChannels selects only rows
                // where that column equals 1.
                stmt.bindLong(20, entity.onDashboard ? 1 : 0);
                stmt.bindLong(21, entity.catchupState);
                // playerType is stored in the user_aspect column.
                if (entity.playerType == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.playerType);
                }
                // epgLinkCount is written to tvhome_order. getTvHomeChannels returns only rows
                // where that column is above 0, and orders them by it.
                stmt.bindLong(23, entity.epgLinkCount);
                // The sid column is written from getId(), while every reader restores it through
                // setSid. Those two accessors must refer to the same value for a row to
                // round-trip.
                stmt.bindLong(24, entity.getId());
                stmt.bindLong(25, entity.syncTime);
                // The embedded ChannelInfo fills placeholders 26 to 29, which are gid_channel,
                // name, name_low and icon_url, in that order.
                ChannelInfo channelInfo = entity.channelInfo;
                if (channelInfo != null) {
                    if (channelInfo.group == null) {
                        stmt.bindNull(26);
                    } else {
                        stmt.bindString(26, channelInfo.group);
                    }
                    if (channelInfo.title == null) {
                        stmt.bindNull(27);
                    } else {
                        stmt.bindString(27, channelInfo.title);
                    }
                    if (channelInfo.url == null) {
                        stmt.bindNull(28);
                    } else {
                        // channelInfo.url is stored in the name_low column, and the readers read
                        // name_low back into url.
                        stmt.bindString(28, channelInfo.url);
                    }
                    if (channelInfo.logo == null) {
                        stmt.bindNull(29);
                    } else {
                        stmt.bindString(29, channelInfo.logo);
                    }
                } else {
                    // Writing all four columns as NULL when channelInfo is null means the readers,
                    // which build a ChannelInfo only if one of those columns is non-NULL, give
                    // back null again. A ChannelInfo whose four fields are all null is also
                    // written as four NULLs, so it reads back as null and not as an empty object.
                    stmt.bindNull(26);
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                    stmt.bindNull(29);
                }
                // CatchupSettings fills placeholders 30 to 33. modeFlag and days are primitives
                // bound with bindLong, so a non-null object always writes non-NULL catchup_state
                // and catchup_days, and the readers therefore always rebuild it.
                CatchupSettings catchup = entity.catchup;
                if (catchup != null) {
                    stmt.bindLong(30, catchup.modeFlag);
                    if (catchup.modeName == null) {
                        stmt.bindNull(31);
                    } else {
                        stmt.bindString(31, catchup.modeName);
                    }
                    stmt.bindLong(32, catchup.days);
                    if (catchup.customUrl == null) {
                        stmt.bindNull(33);
                    } else {
                        stmt.bindString(33, catchup.customUrl);
                    }
                } else {
                    // With no catchup object, all four catchup columns are NULL, which the readers
                    // turn back into a null catchup field.
                    stmt.bindNull(30);
                    stmt.bindNull(31);
                    stmt.bindNull(32);
                    stmt.bindNull(33);
                }
                // StreamSource fills url, user_agent and referrer at placeholders 34 to 36; a null
                // source writes three NULLs.
                StreamSource stream = entity.stream;
                if (stream != null) {
                    if (stream.url == null) {
                        stmt.bindNull(34);
                    } else {
                        stmt.bindString(34, stream.url);
                    }
                    if (stream.userAgent == null) {
                        stmt.bindNull(35);
                    } else {
                        stmt.bindString(35, stream.userAgent);
                    }
                    if (stream.referer == null) {
                        stmt.bindNull(36);
                    } else {
                        stmt.bindString(36, stream.referer);
                    }
                } else {
                    stmt.bindNull(34);
                    stmt.bindNull(35);
                    stmt.bindNull(36);
                }
                // The PlayerSetting wrapper holds one string, which is written to player_mode. A
                // null wrapper and a null value both store NULL, and a NULL column reads back as a
                // null wrapper, not as an empty one.
                PlayerSetting playerSetting = entity.playerOption;
                if (playerSetting != null) {
                    if (playerSetting.value == null) {
                        stmt.bindNull(37);
                    } else {
                        stmt.bindString(37, playerSetting.value);
                    }
                } else {
                    stmt.bindNull(37);
                }
            }
        };
        // Deletion adapter whose only placeholder is the row id.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) { 
            @Override
            public String createQuery() {
                // Only id is matched. A channel whose key matches no row deletes nothing, and Room
                // reports 0 affected rows for it.
                return "DELETE FROM `playlist_channels` WHERE `id` = ?";
            }

            // Same cast as in the insertion adapter: only PlaylistChannel instances can be passed.
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                bindChannel(stmt, (PlaylistChannel) entity);
            }

            public void bindChannel(SupportSQLiteStatement stmt, PlaylistChannel entity) {
                // channelKey is the primary value used to find the row; no other field is bound.
                stmt.bindLong(1, entity.channelKey);
            }
        };
        // Update adapter with 38 placeholders: the 37 column values in insert order, then the id
        // again for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) { 
            @Override
            public String createQuery() {
                // UPDATE OR ABORT is SQLite's default conflict mode: on a constraint violation the
                // current statement stops and its changes are undone, and the error surfaces as an
                // exception. id is set to the same value it is matched on, so the key itself never
                // changes here.
                return "UPDATE OR ABORT `playlist_channels` SET `id` = ?,`sid_playlist` = ?,`tvg_name` = ?,`tvg_id` = ?,`group_title` = ?,`user_name` = ?,`user_icon_url` = ?,`user_ishide` = ?,`user_bookmark_local` = ?,`user_bookmark_global` = ?,`user_bookmark_order` = ?,`user_bookmark_list_order` = ?,`user_order` = ?,`user_order_local` = ?,`user_order_group` = ?,`user_use_time` = ?,`user_use_count` = ?,`user_sid_epg` = ?,`user_id_epgchannel` = ?,`user_isdashboard` = ?,`user_catchupstate` = ?,`user_aspect` = ?,`tvhome_order` = ?,`sid` = ?,`sync_time` = ?,`gid_channel` = ?,`name` = ?,`name_low` = ?,`icon_url` = ?,`catchup_state` = ?,`mode_catchup` = ?,`catchup_days` = ?,`catchup_template` = ?,`url` = ?,`user_agent` = ?,`referrer` = ?,`player_mode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                // Room calls bind for each entity given to handle or handleMultiple.
                bindChannel(stmt, (PlaylistChannel) entity);
            }

            // Placeholders 1 to 37 are bound line for line like the insert binder, so a column
            // change must be made in both binders and both SQL strings.
            public void bindChannel(SupportSQLiteStatement stmt, PlaylistChannel entity) {
                stmt.bindLong(1, entity.channelKey);
                stmt.bindLong(2, entity.databaseId);
                if (entity.tvgName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.tvgName);
                }
                if (entity.tvgId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.tvgId);
                }
                if (entity.groupTitle == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.groupTitle);
                }
                if (entity.customName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.customName);
                }
                if (entity.customIcon == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.customIcon);
                }
                stmt.bindLong(8, entity.hidden ? 1 : 0);
                stmt.bindLong(9, entity.localBookmark ? 1 : 0);
                stmt.bindLong(10, entity.globalBookmarkId);
                stmt.bindLong(11, entity.localIndex);
                stmt.bindLong(12, entity.globalIndex);
                stmt.bindLong(13, entity.epgIndex);
                stmt.bindLong(14, entity.localOrder);
                stmt.bindLong(15, entity.groupOrder);
                stmt.bindLong(16, entity.lastOpenedTime);
                stmt.bindLong(17, entity.useCount);
                stmt.bindLong(18, entity.epgChannelId);
                if (entity.epgChannelName == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.epgChannelName);
                }
                stmt.bindLong(20, entity.onDashboard ? 1 : 0);
                stmt.bindLong(21, entity.catchupState);
                if (entity.playerType == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.playerType);
                }
                stmt.bindLong(23, entity.epgLinkCount);
                stmt.bindLong(24, entity.getId());
                stmt.bindLong(25, entity.syncTime);
                ChannelInfo channelInfo = entity.channelInfo;
                if (channelInfo != null) {
                    if (channelInfo.group == null) {
                        stmt.bindNull(26);
                    } else {
                        stmt.bindString(26, channelInfo.group);
                    }
                    if (channelInfo.title == null) {
                        stmt.bindNull(27);
                    } else {
                        stmt.bindString(27, channelInfo.title);
                    }
                    if (channelInfo.url == null) {
                        stmt.bindNull(28);
                    } else {
                        stmt.bindString(28, channelInfo.url);
                    }
                    if (channelInfo.logo == null) {
                        stmt.bindNull(29);
                    } else {
                        stmt.bindString(29, channelInfo.logo);
                    }
                } else {
                    stmt.bindNull(26);
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                    stmt.bindNull(29);
                }
                CatchupSettings catchup = entity.catchup;
                if (catchup != null) {
                    stmt.bindLong(30, catchup.modeFlag);
                    if (catchup.modeName == null) {
                        stmt.bindNull(31);
                    } else {
                        stmt.bindString(31, catchup.modeName);
                    }
                    stmt.bindLong(32, catchup.days);
                    if (catchup.customUrl == null) {
                        stmt.bindNull(33);
                    } else {
                        stmt.bindString(33, catchup.customUrl);
                    }
                } else {
                    stmt.bindNull(30);
                    stmt.bindNull(31);
                    stmt.bindNull(32);
                    stmt.bindNull(33);
                }
                StreamSource stream = entity.stream;
                if (stream != null) {
                    if (stream.url == null) {
                        stmt.bindNull(34);
                    } else {
                        stmt.bindString(34, stream.url);
                    }
                    if (stream.userAgent == null) {
                        stmt.bindNull(35);
                    } else {
                        stmt.bindString(35, stream.userAgent);
                    }
                    if (stream.referer == null) {
                        stmt.bindNull(36);
                    } else {
                        stmt.bindString(36, stream.referer);
                    }
                } else {
                    stmt.bindNull(34);
                    stmt.bindNull(35);
                    stmt.bindNull(36);
                }
                PlayerSetting playerSetting = entity.playerOption;
                if (playerSetting != null) {
                    if (playerSetting.value == null) {
                        stmt.bindNull(37);
                    } else {
                        stmt.bindString(37, playerSetting.value);
                    }
                } else {
                    stmt.bindNull(37);
                }
                // Placeholder 38 is the WHERE id value. It is the same channelKey as placeholder
                // 1, so the row keeps its id; for example, channelKey 42 is bound as 42 at both
                // positions.
                stmt.bindLong(38, entity.channelKey);
            }
        };
        // Shared statement compiled once and reused: callers acquire it, bind the playlist sid,
        // run it and release it.
        this.deleteByPlaylistStatement = new SharedSQLiteStatement(database) { 
            @Override
            public String createQuery() {
                // Removes every channel of one playlist and leaves rows of other playlists
                // untouched.
                return "DELETE FROM playlist_channels WHERE sid_playlist = ?";
            }
        };
        // Statement run by resetSyncByPlaylist.
        this.resetByPlaylistStatement = new SharedSQLiteStatement(database) { 
            @Override
            public String createQuery() {
                // 2147483647 is Integer.MAX_VALUE, so the reset order columns sort after every
                // real value in an ascending ORDER BY. Empty strings replace user_name,
                // user_icon_url and user_id_epgchannel, user_sid_epg gets -1, and sync_time goes
                // to 0. user_bookmark_local, user_bookmark_global and user_isdashboard keep their
                // values, so bookmarked channels stay in getBookmarks but move to its end, where
                // they tie and are then sorted by name.
                return "UPDATE playlist_channels SET sync_time=0, user_ishide=0, user_name='', user_order=2147483647, user_icon_url='', user_bookmark_order=2147483647, user_bookmark_list_order=2147483647, user_order=2147483647, user_use_time=0, user_use_count=0, user_sid_epg=-1, user_id_epgchannel='' WHERE sid_playlist=?";
            }
        };
        // Statement run by resetBookmarkBySid.
        this.resetBySidStatement = new SharedSQLiteStatement(database) { 
            @Override
            public String createQuery() {
                // Same reset as the playlist version, but for one channel matched by sid. It also
                // clears user_bookmark_local, sets user_bookmark_global to -1 so getBookmarks
                // drops the channel, and sets user_isdashboard to 0 so getDashboardChannels drops
                // it too.
                return "UPDATE playlist_channels SET sync_time=0, user_ishide=0, user_name='', user_order=2147483647, user_icon_url='', user_bookmark_local=0, user_bookmark_global=-1, user_bookmark_order=2147483647, user_bookmark_list_order=2147483647, user_order=2147483647, user_use_time=0, user_use_count=0, user_sid_epg=-1, user_isdashboard=0, user_id_epgchannel='' WHERE sid=?";
            }
        };
        // Statement for shortening the recently used list; its LIMIT placeholder must be bound
        // before it runs.
        this.trimRecentStatement = new SharedSQLiteStatement(database) { 
            @Override
            public String createQuery() {
                // The subquery picks the ids of the N channels with the newest user_use_time, and
                // every other used channel gets user_use_time 0 and drops out of getRecentlyUsed.
                // For example, with 25 used channels and a bound limit of 20, the 5 oldest are
                // cleared. Rows already at 0 are skipped by user_use_time>0. Among equal use times
                // at the boundary, the rows kept are the ones the LIMIT happens to take.
                return "UPDATE playlist_channels SET user_use_time=0, sync_time=0 WHERE user_use_time>0 AND id  not in (SELECT id FROM playlist_channels WHERE user_use_time>0 ORDER BY user_use_time DESC LIMIT ?)";
            }
        };
        // Statement run by resetBookmark.
        this.clearBookmarkStatement = new SharedSQLiteStatement(database) { 
            @Override
            public String createQuery() {
                // Every channel in the given global bookmark goes back to -1, the value
                // getBookmarks filters out. Binding -1 itself only rewrites rows that already hold
                // -1, apart from setting their sync_time to 0.
                return "UPDATE playlist_channels SET sync_time=0, user_bookmark_global=-1 WHERE user_bookmark_global = ?";
            }
        };
        // Statement run by resetUseTimes.
        this.resetUseTimesStatement = new SharedSQLiteStatement(database) { 
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every channel's use time and sync_time become 0,
                // which leaves getRecentlyUsed empty.
                return "UPDATE playlist_channels SET sync_time=0, user_use_time=0";
            }
        };
        // Statement run by updateUserSettings.
        this.updateUserSettingsStatement = new SharedSQLiteStatement(database) { 
            @Override
            public String createQuery() {
                // Sixteen placeholders: fifteen values, then the sid in the WHERE clause.
                // user_order appears at placeholders 3 and 9. user_order_local, user_order_group,
                // user_aspect, tvhome_order and sync_time are not touched, so unlike the reset
                // statements this leaves sync_time as it was.
                return "UPDATE playlist_channels SET user_ishide=?, user_name=?, user_order=?, user_icon_url=?, user_bookmark_local=?, user_bookmark_global=?, user_bookmark_order=?, user_bookmark_list_order=?, user_order=?, user_use_time=?, user_use_count=?, user_sid_epg=?, user_isdashboard=?, user_id_epgchannel=?, user_catchupstate=? WHERE sid=?";
            }
        };
    }

    /**
     * Reports no converter classes. The options values are instead passed through
     * EpgConverters.toLabel, which the readers below call directly.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns every channel with a positive tvhome_order, joined to its playlist, as
     * ProgramListItem objects in ascending tvhome_order.
     */
    @Override
    public List getTvHomeChannels() {
        // The inner join on p.sid=pc.sid_playlist drops channels whose playlist row is missing.
        // Playlist columns that share names with channel columns, such as name and catchup_state,
        // are aliased with a playlist_ prefix so the lookups by name below reach the channel's own
        // columns. p.options keeps its name because the channel table has no options column.
        // tvhome_order>0 leaves out both 0 and negative values.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT pc.*, p.name playlist_name, p.catchup_state playlist_catchup_state, p.mode_catchup playlist_mode_catchup, p.catchup_days playlist_catchup_days, p.catchup_template playlist_catchup_template, p.is_normalizeicon playlist_is_normalizeicon, p.player_mode playlist_player_mode, p.options FROM playlist_channels pc, playlists p WHERE p.sid=pc.sid_playlist AND pc.tvhome_order>0 ORDER BY tvhome_order", 0);
        // Room's guard against running this blocking query inside a suspending (coroutine)
        // transaction; it throws in that case.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        // Everything after the cursor opens runs inside try, so the finally always closes the
        // cursor and hands the query object back, even when a read throws.
        try {
            // Each column index is looked up once by name before the loop, so rows are read by
            // position afterwards and no name is searched per row.
            int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndex(_cursor, "sid_playlist");
            int _cursorIndexOfTvgName = CursorUtil.getColumnIndex(_cursor, "tvg_name");
            int _cursorIndexOfTvgId = CursorUtil.getColumnIndex(_cursor, "tvg_id");
            int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndex(_cursor, "group_title");
            int _cursorIndexOfCustomName = CursorUtil.getColumnIndex(_cursor, "user_name");
            int _cursorIndexOfCustomIcon = CursorUtil.getColumnIndex(_cursor, "user_icon_url");
            int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(_cursor, "user_ishide");
            int _cursorIndexOfLocalBookmark = CursorUtil.getColumnIndex(_cursor, "user_bookmark_local");
            int _cursorIndexOfGlobalBookmarkId = CursorUtil.getColumnIndex(_cursor, "user_bookmark_global");
            int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_order");
            int _cursorIndexOfGlobalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_list_order");
            int _cursorIndexOfEpgIndex = CursorUtil.getColumnIndex(_cursor, "user_order");
            int _cursorIndexOfLocalOrder = CursorUtil.getColumnIndex(_cursor, "user_order_local");
            int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndex(_cursor, "user_order_group");
            int _cursorIndexOfLastOpenedTime = CursorUtil.getColumnIndex(_cursor, "user_use_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndex(_cursor, "user_use_count");
            int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndex(_cursor, "user_sid_epg");
            int _cursorIndexOfEpgChannelName = CursorUtil.getColumnIndex(_cursor, "user_id_epgchannel");
            int _cursorIndexOfOnDashboard = CursorUtil.getColumnIndex(_cursor, "user_isdashboard");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "user_catchupstate");
            int _cursorIndexOfPlayerType = CursorUtil.getColumnIndex(_cursor, "user_aspect");
            // tvhome_order is read into epgLinkCount, mirroring the binders that write
            // epgLinkCount to tvhome_order.
            int _cursorIndexOfEpgLinkCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfGroup = CursorUtil.getColumnIndex(_cursor, "gid_channel");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "name");
            // name_low is the column read into ChannelInfo.url, matching placeholder 28 of the
            // binders.
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "name_low");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndex(_cursor, "icon_url");
            int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "player_mode");
            // From here the indexes point at the playlist_ aliases and at p.options, which belong
            // to the joined playlist rather than to the channel.
            int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "playlist_name");
            int _cursorIndexOfModeFlag2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_state");
            int _cursorIndexOfModeName2 = CursorUtil.getColumnIndex(_cursor, "playlist_mode_catchup");
            int _cursorIndexOfDays2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_days");
            int _cursorIndexOfCustomUrl2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_template");
            int _cursorIndexOfHasSection = CursorUtil.getColumnIndex(_cursor, "playlist_is_normalizeicon");
            int _cursorIndexOfValue2 = CursorUtil.getColumnIndex(_cursor, "playlist_player_mode");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "options");
            // The capacity equals the row count, so the list never has to grow while rows are
            // added.
            List list = new ArrayList(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and the
            // loop body never runs for an empty result.
            while (_cursor.moveToNext()) {
                ChannelInfo channelInfo_tmp = null;
                // A ChannelInfo is created only when at least one of its four columns is non-NULL;
                // otherwise the item's channelInfo stays null. For example, a row with only
                // icon_url set gets a ChannelInfo whose group, title and url are null and whose
                // logo holds that value.
                if (!_cursor.isNull(_cursorIndexOfGroup) || !_cursor.isNull(_cursorIndexOfTitle) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfLogo)) {
                    channelInfo_tmp = new ChannelInfo();
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        channelInfo_tmp.group = null;
                    } else {
                        channelInfo_tmp.group = _cursor.getString(_cursorIndexOfGroup);
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        channelInfo_tmp.title = null;
                    } else {
                        channelInfo_tmp.title = _cursor.getString(_cursorIndexOfTitle);
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        channelInfo_tmp.url = null;
                    } else {
                        channelInfo_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfLogo)) {
                        channelInfo_tmp.logo = null;
                    } else {
                        channelInfo_tmp.logo = _cursor.getString(_cursorIndexOfLogo);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // CatchupSettings is built when any of its four columns holds data. modeFlag and
                // days are then read with getInt even if their own column is NULL.
                if (!_cursor.isNull(_cursorIndexOfModeFlag) || !_cursor.isNull(_cursorIndexOfModeName) || !_cursor.isNull(_cursorIndexOfDays) || !_cursor.isNull(_cursorIndexOfCustomUrl)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                StreamSource streamSource_tmp = null;
                // StreamSource is rebuilt only if url, user_agent or referrer has a value; three
                // NULLs leave stream null.
                if (!_cursor.isNull(_cursorIndexOfUrl2) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl2)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl2);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // PlayerSetting is created only for a non-NULL player_mode; a NULL column leaves
                // playerOption null.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfValue);
                    }
                }
                // This second CatchupSettings is the playlist's own catchup configuration, read
                // from the aliased playlist_ columns and stored later in the item's filter field.
                CatchupSettings catchupSettings_tmp_1 = null;
                if (!_cursor.isNull(_cursorIndexOfModeFlag2) || !_cursor.isNull(_cursorIndexOfModeName2) || !_cursor.isNull(_cursorIndexOfDays2) || !_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                    catchupSettings_tmp_1 = new CatchupSettings();
                    catchupSettings_tmp_1.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag2);
                    if (_cursor.isNull(_cursorIndexOfModeName2)) {
                        catchupSettings_tmp_1.modeName = null;
                    } else {
                        catchupSettings_tmp_1.modeName = _cursor.getString(_cursorIndexOfModeName2);
                    }
                    catchupSettings_tmp_1.days = _cursor.getInt(_cursorIndexOfDays2);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                        catchupSettings_tmp_1.customUrl = null;
                    } else {
                        catchupSettings_tmp_1.customUrl = _cursor.getString(_cursorIndexOfCustomUrl2);
                    }
                }
                // The playlist's player_mode, read through the playlist_player_mode alias, is
                // stored later in channelInfo2.
                PlayerSetting playerSetting_tmp_1 = null;
                if (!_cursor.isNull(_cursorIndexOfValue2)) {
                    playerSetting_tmp_1 = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue2)) {
                        playerSetting_tmp_1.value = null;
                    } else {
                        playerSetting_tmp_1.value = _cursor.getString(_cursorIndexOfValue2);
                    }
                }
                // ProgramListItem carries the channel's own fields plus the playlist fields taken
                // from the aliased columns.
                ProgramListItem _item = new ProgramListItem();
                _item.channelKey = _cursor.getLong(_cursorIndexOfId);
                _item.databaseId = _cursor.getLong(_cursorIndexOfSidPlaylist);
                if (_cursor.isNull(_cursorIndexOfTvgName)) {
                    _item.tvgName = null;
                } else {
                    _item.tvgName = _cursor.getString(_cursorIndexOfTvgName);
                }
                if (_cursor.isNull(_cursorIndexOfTvgId)) {
                    _item.tvgId = null;
                } else {
                    _item.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                }
                if (_cursor.isNull(_cursorIndexOfGroupTitle)) {
                    _item.groupTitle = null;
                } else {
                    _item.groupTitle = _cursor.getString(_cursorIndexOfGroupTitle);
                }
                if (_cursor.isNull(_cursorIndexOfCustomName)) {
                    _item.customName = null;
                } else {
                    _item.customName = _cursor.getString(_cursorIndexOfCustomName);
                }
                if (_cursor.isNull(_cursorIndexOfCustomIcon)) {
                    _item.customIcon = null;
                } else {
                    _item.customIcon = _cursor.getString(_cursorIndexOfCustomIcon);
                }
                // z_tmp holds the value for hasSection and stays false unless
                // playlist_is_normalizeicon is non-zero.
                boolean z_tmp = false;
                int _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                // Any non-zero stored value reads as true; for example, 2 gives hidden true.
                _item.hidden = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfLocalBookmark);
                _item.localBookmark = _tmp_1 != 0;
                _item.globalBookmarkId = _cursor.getLong(_cursorIndexOfGlobalBookmarkId);
                _item.localIndex = _cursor.getInt(_cursorIndexOfLocalIndex);
                _item.globalIndex = _cursor.getInt(_cursorIndexOfGlobalIndex);
                _item.epgIndex = _cursor.getInt(_cursorIndexOfEpgIndex);
                _item.localOrder = _cursor.getInt(_cursorIndexOfLocalOrder);
                _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _item.lastOpenedTime = _cursor.getLong(_cursorIndexOfLastOpenedTime);
                _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _item.epgChannelId = _cursor.getLong(_cursorIndexOfEpgChannelId);
                if (_cursor.isNull(_cursorIndexOfEpgChannelName)) {
                    _item.epgChannelName = null;
                } else {
                    _item.epgChannelName = _cursor.getString(_cursorIndexOfEpgChannelName);
                }
                int _tmp_2 = _cursor.getInt(_cursorIndexOfOnDashboard);
                _item.onDashboard = _tmp_2 != 0;
                // user_catchupstate is read into catchupState, the channel's own state, separate
                // from the catchup_state column inside CatchupSettings.
                _item.catchupState = _cursor.getInt(_cursorIndexOfCatchupState);
                if (_cursor.isNull(_cursorIndexOfPlayerType)) {
                    _item.playerType = null;
                } else {
                    _item.playerType = _cursor.getString(_cursorIndexOfPlayerType);
                }
                _item.epgLinkCount = _cursor.getInt(_cursorIndexOfEpgLinkCount);
                // sid is restored through setSid, the counterpart of the getId() value the binders
                // write.
                _item.setSid(_cursor.getLong(_cursorIndexOfSid));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                // The playlist's name becomes the item's sortKey; it is null only if the playlist
                // row has a NULL name.
                if (_cursor.isNull(_cursorIndexOfSortKey)) {
                    _item.sortKey = null;
                } else {
                    _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
                }
                int _tmp_3 = _cursor.getInt(_cursorIndexOfHasSection);
                if (_tmp_3 != 0) {
                    z_tmp = true;
                }
                _item.hasSection = z_tmp;
                // toLabel is called even for a NULL options column, with null as its input; what
                // it returns then is up to EpgConverters.
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _item.stateFilter = EpgConverters.toLabel(null);
                } else {
                    _item.stateFilter = EpgConverters.toLabel(_cursor.getString(_cursorIndexOfLabel));
                }
                // The embedded objects built above are attached last, and any of them may be null.
                _item.channelInfo = channelInfo_tmp;
                _item.catchup = catchupSettings_tmp;
                _item.stream = streamSource_tmp;
                _item.playerOption = playerSetting_tmp;
                // The playlist-level catchup and player settings go into filter and channelInfo2,
                // kept apart from the channel's own catchup and playerOption.
                _item.filter = catchupSettings_tmp_1;
                _item.channelInfo2 = playerSetting_tmp_1;
                list.add(_item);
            }
            // An empty result gives an empty list, never null.
            return list;
        } finally {
            _cursor.close();
            // release returns the query object to Room's shared pool, so it must not be used after
            // this point.
            _statement.release();
        }
    }

    /**
     * Deletes all channels of one playlist inside its own transaction.
     */
    @Override
    public void deleteByPlaylist(long playlistSid) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; the outer finally gives it back even if
        // running it fails.
        SupportSQLiteStatement _stmt = this.deleteByPlaylistStatement.acquire();
        // Binding replaces any value left on the shared statement from an earlier call.
        _stmt.bindLong(1, playlistSid);
        try {
            // endTransaction commits only if setTransactionSuccessful ran first, so an exception
            // from executeUpdateDelete rolls the delete back.
            this.database.beginTransaction();
            try {
                // The count of deleted rows is ignored; deleting from a playlist with no channels
                // is not an error.
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteByPlaylistStatement.release(_stmt);
        }
    }

    /**
     * Returns every channel of every playlist with its playlist details, sorted by channel name
     * and then by playlist name.
     */
    @Override
    public List getAllByName() {
        // Same join and aliases as getTvHomeChannels but with no row filter. ORDER BY pc.name,
        // p.name places channels with the same name next to each other, ordered by the names of
        // their playlists; two channels both named "News" in playlists "B" and "A" come out as A's
        // first, then B's.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT pc.*, p.name playlist_name, p.catchup_state playlist_catchup_state, p.mode_catchup playlist_mode_catchup, p.catchup_days playlist_catchup_days, p.catchup_template playlist_catchup_template, p.is_normalizeicon playlist_is_normalizeicon, p.player_mode playlist_player_mode, p.options FROM playlist_channels pc, playlists p WHERE p.sid=pc.sid_playlist ORDER BY pc.name, p.name", 0);
        // Throws if reached from inside a suspending transaction, as in the other blocking reads.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        // The finally below closes the cursor and releases the query on every exit path.
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndex(_cursor, "sid_playlist");
            int _cursorIndexOfTvgName = CursorUtil.getColumnIndex(_cursor, "tvg_name");
            int _cursorIndexOfTvgId = CursorUtil.getColumnIndex(_cursor, "tvg_id");
            int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndex(_cursor, "group_title");
            int _cursorIndexOfCustomName = CursorUtil.getColumnIndex(_cursor, "user_name");
            int _cursorIndexOfCustomIcon = CursorUtil.getColumnIndex(_cursor, "user_icon_url");
            int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(_cursor, "user_ishide");
            int _cursorIndexOfLocalBookmark = CursorUtil.getColumnIndex(_cursor, "user_bookmark_local");
            int _cursorIndexOfGlobalBookmarkId = CursorUtil.getColumnIndex(_cursor, "user_bookmark_global");
            int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_order");
            int _cursorIndexOfGlobalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_list_order");
            // user_order is read into epgIndex, the same pairing the binders use at placeholder
            // 13.
            int _cursorIndexOfEpgIndex = CursorUtil.getColumnIndex(_cursor, "user_order");
            int _cursorIndexOfLocalOrder = CursorUtil.getColumnIndex(_cursor, "user_order_local");
            int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndex(_cursor, "user_order_group");
            int _cursorIndexOfLastOpenedTime = CursorUtil.getColumnIndex(_cursor, "user_use_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndex(_cursor, "user_use_count");
            int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndex(_cursor, "user_sid_epg");
            int _cursorIndexOfEpgChannelName = CursorUtil.getColumnIndex(_cursor, "user_id_epgchannel");
            int _cursorIndexOfOnDashboard = CursorUtil.getColumnIndex(_cursor, "user_isdashboard");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "user_catchupstate");
            int _cursorIndexOfPlayerType = CursorUtil.getColumnIndex(_cursor, "user_aspect");
            // tvhome_order feeds epgLinkCount here as well, so every channel, not only TV home
            // ones, carries its home order.
            int _cursorIndexOfEpgLinkCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfGroup = CursorUtil.getColumnIndex(_cursor, "gid_channel");
            // name is the channel's own title column; the playlist's name arrives separately under
            // playlist_name.
            int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "name");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "name_low");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndex(_cursor, "icon_url");
            int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "player_mode");
            // playlist_name is the aliased p.name and becomes sortKey.
            int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "playlist_name");
            int _cursorIndexOfModeFlag2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_state");
            int _cursorIndexOfModeName2 = CursorUtil.getColumnIndex(_cursor, "playlist_mode_catchup");
            int _cursorIndexOfDays2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_days");
            int _cursorIndexOfCustomUrl2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_template");
            int _cursorIndexOfHasSection = CursorUtil.getColumnIndex(_cursor, "playlist_is_normalizeicon");
            int _cursorIndexOfValue2 = CursorUtil.getColumnIndex(_cursor, "playlist_player_mode");
            // options has no alias because only the playlist table provides it, so the name cannot
            // clash.
            int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "options");
            // Sized to the row count up front, so adding items never reallocates the list.
            List list = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ChannelInfo channelInfo_tmp = null;
                // Same rule as in the other readers: ChannelInfo exists only when gid_channel,
                // name, name_low or icon_url is non-NULL.
                if (!_cursor.isNull(_cursorIndexOfGroup) || !_cursor.isNull(_cursorIndexOfTitle) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfLogo)) {
                    channelInfo_tmp = new ChannelInfo();
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        channelInfo_tmp.group = null;
                    } else {
                        channelInfo_tmp.group = _cursor.getString(_cursorIndexOfGroup);
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        channelInfo_tmp.title = null;
                    } else {
                        channelInfo_tmp.title = _cursor.getString(_cursorIndexOfTitle);
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        channelInfo_tmp.url = null;
                    } else {
                        channelInfo_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfLogo)) {
                        channelInfo_tmp.logo = null;
                    } else {
                        channelInfo_tmp.logo = _cursor.getString(_cursorIndexOfLogo);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // A row whose catchup_state is 0 but non-NULL still gets a CatchupSettings,
                // because the test is for NULL and not for zero.
                if (!_cursor.isNull(_cursorIndexOfModeFlag) || !_cursor.isNull(_cursorIndexOfModeName) || !_cursor.isNull(_cursorIndexOfDays) || !_cursor.isNull(_cursorIndexOfCustomUrl)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                StreamSource streamSource_tmp = null;
                // StreamSource appears only when at least one of the three stream columns is set.
                if (!_cursor.isNull(_cursorIndexOfUrl2) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl2)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl2);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // playerOption is left null when player_mode is NULL.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfValue);
                    }
                }
                CatchupSettings catchupSettings_tmp_1 = null;
                // Playlist catchup values from the aliased columns; they end up in the item's
                // filter.
                if (!_cursor.isNull(_cursorIndexOfModeFlag2) || !_cursor.isNull(_cursorIndexOfModeName2) || !_cursor.isNull(_cursorIndexOfDays2) || !_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                    catchupSettings_tmp_1 = new CatchupSettings();
                    catchupSettings_tmp_1.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag2);
                    if (_cursor.isNull(_cursorIndexOfModeName2)) {
                        catchupSettings_tmp_1.modeName = null;
                    } else {
                        catchupSettings_tmp_1.modeName = _cursor.getString(_cursorIndexOfModeName2);
                    }
                    catchupSettings_tmp_1.days = _cursor.getInt(_cursorIndexOfDays2);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                        catchupSettings_tmp_1.customUrl = null;
                    } else {
                        catchupSettings_tmp_1.customUrl = _cursor.getString(_cursorIndexOfCustomUrl2);
                    }
                }
                PlayerSetting playerSetting_tmp_1 = null;
                // The playlist's player setting, stored later in channelInfo2, is built only when
                // playlist_player_mode is non-NULL.
                if (!_cursor.isNull(_cursorIndexOfValue2)) {
                    playerSetting_tmp_1 = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue2)) {
                        playerSetting_tmp_1.value = null;
                    } else {
                        playerSetting_tmp_1.value = _cursor.getString(_cursorIndexOfValue2);
                    }
                }
                // One new ProgramListItem per row; no item is reused between rows.
                ProgramListItem _item = new ProgramListItem();
                _item.channelKey = _cursor.getLong(_cursorIndexOfId);
                _item.databaseId = _cursor.getLong(_cursorIndexOfSidPlaylist);
                if (_cursor.isNull(_cursorIndexOfTvgName)) {
                    _item.tvgName = null;
                } else {
                    _item.tvgName = _cursor.getString(_cursorIndexOfTvgName);
                }
                if (_cursor.isNull(_cursorIndexOfTvgId)) {
                    _item.tvgId = null;
                } else {
                    _item.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                }
                if (_cursor.isNull(_cursorIndexOfGroupTitle)) {
                    _item.groupTitle = null;
                } else {
                    _item.groupTitle = _cursor.getString(_cursorIndexOfGroupTitle);
                }
                if (_cursor.isNull(_cursorIndexOfCustomName)) {
                    _item.customName = null;
                } else {
                    _item.customName = _cursor.getString(_cursorIndexOfCustomName);
                }
                if (_cursor.isNull(_cursorIndexOfCustomIcon)) {
                    _item.customIcon = null;
                } else {
                    _item.customIcon = _cursor.getString(_cursorIndexOfCustomIcon);
                }
                // z_tmp becomes true below only for a non-zero playlist_is_normalizeicon.
                boolean z_tmp = false;
                int _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                _item.hidden = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfLocalBookmark);
                _item.localBookmark = _tmp_1 != 0;
                _item.globalBookmarkId = _cursor.getLong(_cursorIndexOfGlobalBookmarkId);
                _item.localIndex = _cursor.getInt(_cursorIndexOfLocalIndex);
                _item.globalIndex = _cursor.getInt(_cursorIndexOfGlobalIndex);
                _item.epgIndex = _cursor.getInt(_cursorIndexOfEpgIndex);
                _item.localOrder = _cursor.getInt(_cursorIndexOfLocalOrder);
                _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _item.lastOpenedTime = _cursor.getLong(_cursorIndexOfLastOpenedTime);
                _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                // user_sid_epg is read as a long into epgChannelId.
                _item.epgChannelId = _cursor.getLong(_cursorIndexOfEpgChannelId);
                if (_cursor.isNull(_cursorIndexOfEpgChannelName)) {
                    _item.epgChannelName = null;
                } else {
                    _item.epgChannelName = _cursor.getString(_cursorIndexOfEpgChannelName);
                }
                int _tmp_2 = _cursor.getInt(_cursorIndexOfOnDashboard);
                _item.onDashboard = _tmp_2 != 0;
                _item.catchupState = _cursor.getInt(_cursorIndexOfCatchupState);
                if (_cursor.isNull(_cursorIndexOfPlayerType)) {
                    _item.playerType = null;
                } else {
                    _item.playerType = _cursor.getString(_cursorIndexOfPlayerType);
                }
                _item.epgLinkCount = _cursor.getInt(_cursorIndexOfEpgLinkCount);
                // The sid column, written from getId(), is read back through setSid.
                _item.setSid(_cursor.getLong(_cursorIndexOfSid));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                // sortKey takes the playlist name that the ORDER BY also uses as its second key.
                if (_cursor.isNull(_cursorIndexOfSortKey)) {
                    _item.sortKey = null;
                } else {
                    _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
                }
                int _tmp_3 = _cursor.getInt(_cursorIndexOfHasSection);
                if (_tmp_3 != 0) {
                    z_tmp = true;
                }
                _item.hasSection = z_tmp;
                // The converter runs on every row, including rows where options is NULL.
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _item.stateFilter = EpgConverters.toLabel(null);
                } else {
                    _item.stateFilter = EpgConverters.toLabel(_cursor.getString(_cursorIndexOfLabel));
                }
                _item.channelInfo = channelInfo_tmp;
                _item.catchup = catchupSettings_tmp;
                _item.stream = streamSource_tmp;
                _item.playerOption = playerSetting_tmp;
                // filter and channelInfo2 carry the playlist-level catchup and player settings.
                _item.filter = catchupSettings_tmp_1;
                _item.channelInfo2 = playerSetting_tmp_1;
                list.add(_item);
            }
            // Returns an empty list when there are no channels or no matching playlists.
            return list;
        } finally {
            _cursor.close();
            // Gives the pooled query back after the cursor is closed.
            _statement.release();
        }
    }

    /**
     * Returns every channel that belongs to some global bookmark list, ordered by its position
     * across lists and then by name.
     */
    @Override
    public List getBookmarks() {
        // pc.user_bookmark_global!=-1 keeps only bookmarked channels. In SQL a NULL compared with
        // != yields NULL, so a row with NULL there is excluded too. Channels whose list order was
        // reset to Integer.MAX_VALUE sort after all others and then among themselves by pc.name.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT pc.*, p.name playlist_name, p.catchup_state playlist_catchup_state, p.mode_catchup playlist_mode_catchup, p.catchup_days playlist_catchup_days, p.catchup_template playlist_catchup_template, p.is_normalizeicon playlist_is_normalizeicon, p.player_mode playlist_player_mode, p.options FROM playlist_channels pc, playlists p WHERE p.sid=pc.sid_playlist AND pc.user_bookmark_global!=-1 ORDER BY pc.user_bookmark_list_order, pc.name", 0);
        // Throws when called from within a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        // The cursor and query are released in the finally below whatever happens in between.
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndex(_cursor, "sid_playlist");
            int _cursorIndexOfTvgName = CursorUtil.getColumnIndex(_cursor, "tvg_name");
            int _cursorIndexOfTvgId = CursorUtil.getColumnIndex(_cursor, "tvg_id");
            int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndex(_cursor, "group_title");
            int _cursorIndexOfCustomName = CursorUtil.getColumnIndex(_cursor, "user_name");
            int _cursorIndexOfCustomIcon = CursorUtil.getColumnIndex(_cursor, "user_icon_url");
            int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(_cursor, "user_ishide");
            int _cursorIndexOfLocalBookmark = CursorUtil.getColumnIndex(_cursor, "user_bookmark_local");
            // user_bookmark_global is read into globalBookmarkId and will never be -1 in this
            // result.
            int _cursorIndexOfGlobalBookmarkId = CursorUtil.getColumnIndex(_cursor, "user_bookmark_global");
            int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_order");
            // user_bookmark_list_order, the first sort key of this query, is read into
            // globalIndex.
            int _cursorIndexOfGlobalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_list_order");
            int _cursorIndexOfEpgIndex = CursorUtil.getColumnIndex(_cursor, "user_order");
            int _cursorIndexOfLocalOrder = CursorUtil.getColumnIndex(_cursor, "user_order_local");
            int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndex(_cursor, "user_order_group");
            int _cursorIndexOfLastOpenedTime = CursorUtil.getColumnIndex(_cursor, "user_use_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndex(_cursor, "user_use_count");
            int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndex(_cursor, "user_sid_epg");
            int _cursorIndexOfEpgChannelName = CursorUtil.getColumnIndex(_cursor, "user_id_epgchannel");
            int _cursorIndexOfOnDashboard = CursorUtil.getColumnIndex(_cursor, "user_isdashboard");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "user_catchupstate");
            int _cursorIndexOfPlayerType = CursorUtil.getColumnIndex(_cursor, "user_aspect");
            int _cursorIndexOfEpgLinkCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfGroup = CursorUtil.getColumnIndex(_cursor, "gid_channel");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "name");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "name_low");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndex(_cursor, "icon_url");
            int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "player_mode");
            int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "playlist_name");
            int _cursorIndexOfModeFlag2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_state");
            int _cursorIndexOfModeName2 = CursorUtil.getColumnIndex(_cursor, "playlist_mode_catchup");
            int _cursorIndexOfDays2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_days");
            int _cursorIndexOfCustomUrl2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_template");
            int _cursorIndexOfHasSection = CursorUtil.getColumnIndex(_cursor, "playlist_is_normalizeicon");
            int _cursorIndexOfValue2 = CursorUtil.getColumnIndex(_cursor, "playlist_player_mode");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "options");
            // One slot per returned bookmark, allocated up front.
            List list = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ChannelInfo channelInfo_tmp = null;
                // ChannelInfo is null for a bookmark row whose four channel info columns are all
                // NULL.
                if (!_cursor.isNull(_cursorIndexOfGroup) || !_cursor.isNull(_cursorIndexOfTitle) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfLogo)) {
                    channelInfo_tmp = new ChannelInfo();
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        channelInfo_tmp.group = null;
                    } else {
                        channelInfo_tmp.group = _cursor.getString(_cursorIndexOfGroup);
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        channelInfo_tmp.title = null;
                    } else {
                        channelInfo_tmp.title = _cursor.getString(_cursorIndexOfTitle);
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        channelInfo_tmp.url = null;
                    } else {
                        channelInfo_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfLogo)) {
                        channelInfo_tmp.logo = null;
                    } else {
                        channelInfo_tmp.logo = _cursor.getString(_cursorIndexOfLogo);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // The channel's own catchup values; all four NULL leaves catchup null.
                if (!_cursor.isNull(_cursorIndexOfModeFlag) || !_cursor.isNull(_cursorIndexOfModeName) || !_cursor.isNull(_cursorIndexOfDays) || !_cursor.isNull(_cursorIndexOfCustomUrl)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                StreamSource streamSource_tmp = null;
                // Stream settings are rebuilt only when one of url, user_agent or referrer is
                // present.
                if (!_cursor.isNull(_cursorIndexOfUrl2) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl2)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl2);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // A NULL player_mode leaves playerOption null.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfValue);
                    }
                }
                CatchupSettings catchupSettings_tmp_1 = null;
                // Catchup settings of the bookmark's playlist, separate from the channel's own.
                if (!_cursor.isNull(_cursorIndexOfModeFlag2) || !_cursor.isNull(_cursorIndexOfModeName2) || !_cursor.isNull(_cursorIndexOfDays2) || !_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                    catchupSettings_tmp_1 = new CatchupSettings();
                    catchupSettings_tmp_1.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag2);
                    if (_cursor.isNull(_cursorIndexOfModeName2)) {
                        catchupSettings_tmp_1.modeName = null;
                    } else {
                        catchupSettings_tmp_1.modeName = _cursor.getString(_cursorIndexOfModeName2);
                    }
                    catchupSettings_tmp_1.days = _cursor.getInt(_cursorIndexOfDays2);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                        catchupSettings_tmp_1.customUrl = null;
                    } else {
                        catchupSettings_tmp_1.customUrl = _cursor.getString(_cursorIndexOfCustomUrl2);
                    }
                }
                PlayerSetting playerSetting_tmp_1 = null;
                // The playlist's player_mode becomes channelInfo2 when it is set.
                if (!_cursor.isNull(_cursorIndexOfValue2)) {
                    playerSetting_tmp_1 = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue2)) {
                        playerSetting_tmp_1.value = null;
                    } else {
                        playerSetting_tmp_1.value = _cursor.getString(_cursorIndexOfValue2);
                    }
                }
                // Each bookmark row becomes its own ProgramListItem with both channel and playlist
                // data.
                ProgramListItem _item = new ProgramListItem();
                _item.channelKey = _cursor.getLong(_cursorIndexOfId);
                _item.databaseId = _cursor.getLong(_cursorIndexOfSidPlaylist);
                if (_cursor.isNull(_cursorIndexOfTvgName)) {
                    _item.tvgName = null;
                } else {
                    _item.tvgName = _cursor.getString(_cursorIndexOfTvgName);
                }
                if (_cursor.isNull(_cursorIndexOfTvgId)) {
                    _item.tvgId = null;
                } else {
                    _item.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                }
                if (_cursor.isNull(_cursorIndexOfGroupTitle)) {
                    _item.groupTitle = null;
                } else {
                    _item.groupTitle = _cursor.getString(_cursorIndexOfGroupTitle);
                }
                if (_cursor.isNull(_cursorIndexOfCustomName)) {
                    _item.customName = null;
                } else {
                    _item.customName = _cursor.getString(_cursorIndexOfCustomName);
                }
                if (_cursor.isNull(_cursorIndexOfCustomIcon)) {
                    _item.customIcon = null;
                } else {
                    _item.customIcon = _cursor.getString(_cursorIndexOfCustomIcon);
                }
                // Only a non-zero playlist_is_normalizeicon flips z_tmp to true.
                boolean z_tmp = false;
                int _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                _item.hidden = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfLocalBookmark);
                // user_bookmark_local is read as a flag: 0 is false, anything else is true.
                _item.localBookmark = _tmp_1 != 0;
                // Always a real bookmark id here, because the WHERE clause excludes -1.
                _item.globalBookmarkId = _cursor.getLong(_cursorIndexOfGlobalBookmarkId);
                _item.localIndex = _cursor.getInt(_cursorIndexOfLocalIndex);
                // globalIndex holds user_bookmark_list_order, the value the ORDER BY sorted on.
                _item.globalIndex = _cursor.getInt(_cursorIndexOfGlobalIndex);
                _item.epgIndex = _cursor.getInt(_cursorIndexOfEpgIndex);
                _item.localOrder = _cursor.getInt(_cursorIndexOfLocalOrder);
                _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _item.lastOpenedTime = _cursor.getLong(_cursorIndexOfLastOpenedTime);
                _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _item.epgChannelId = _cursor.getLong(_cursorIndexOfEpgChannelId);
                if (_cursor.isNull(_cursorIndexOfEpgChannelName)) {
                    _item.epgChannelName = null;
                } else {
                    _item.epgChannelName = _cursor.getString(_cursorIndexOfEpgChannelName);
                }
                int _tmp_2 = _cursor.getInt(_cursorIndexOfOnDashboard);
                _item.onDashboard = _tmp_2 != 0;
                _item.catchupState = _cursor.getInt(_cursorIndexOfCatchupState);
                if (_cursor.isNull(_cursorIndexOfPlayerType)) {
                    _item.playerType = null;
                } else {
                    _item.playerType = _cursor.getString(_cursorIndexOfPlayerType);
                }
                _item.epgLinkCount = _cursor.getInt(_cursorIndexOfEpgLinkCount);
                _item.setSid(_cursor.getLong(_cursorIndexOfSid));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                // The playlist name is kept as sortKey.
                if (_cursor.isNull(_cursorIndexOfSortKey)) {
                    _item.sortKey = null;
                } else {
                    _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
                }
                int _tmp_3 = _cursor.getInt(_cursorIndexOfHasSection);
                if (_tmp_3 != 0) {
                    z_tmp = true;
                }
                _item.hasSection = z_tmp;
                // options goes through EpgConverters.toLabel for every row, NULL included.
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _item.stateFilter = EpgConverters.toLabel(null);
                } else {
                    _item.stateFilter = EpgConverters.toLabel(_cursor.getString(_cursorIndexOfLabel));
                }
                _item.channelInfo = channelInfo_tmp;
                _item.catchup = catchupSettings_tmp;
                _item.stream = streamSource_tmp;
                _item.playerOption = playerSetting_tmp;
                // Playlist-level settings go into filter and channelInfo2.
                _item.filter = catchupSettings_tmp_1;
                _item.channelInfo2 = playerSetting_tmp_1;
                list.add(_item);
            }
            // An empty list means no channel is bookmarked.
            return list;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the channels of one global bookmark list, ordered by their position inside that
     * list.
     */
    @Override
    public List getBookmarksByGlobal(long global) {
        // The second argument of acquire is the number of placeholders, here one for the bookmark
        // id.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT pc.*, p.name playlist_name, p.catchup_state playlist_catchup_state, p.mode_catchup playlist_mode_catchup, p.catchup_days playlist_catchup_days, p.catchup_template playlist_catchup_template, p.is_normalizeicon playlist_is_normalizeicon, p.player_mode playlist_player_mode, p.options FROM playlist_channels pc, playlists p WHERE p.sid=pc.sid_playlist AND pc.user_bookmark_global=? ORDER BY pc.user_bookmark_order", 1);
        // Binding -1 returns every channel that has no global bookmark, since -1 is the stored
        // value for that case.
        _statement.bindLong(1, global);
        // Same guard against running inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndex(_cursor, "sid_playlist");
            int _cursorIndexOfTvgName = CursorUtil.getColumnIndex(_cursor, "tvg_name");
            int _cursorIndexOfTvgId = CursorUtil.getColumnIndex(_cursor, "tvg_id");
            int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndex(_cursor, "group_title");
            int _cursorIndexOfCustomName = CursorUtil.getColumnIndex(_cursor, "user_name");
            int _cursorIndexOfCustomIcon = CursorUtil.getColumnIndex(_cursor, "user_icon_url");
            int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(_cursor, "user_ishide");
            int _cursorIndexOfLocalBookmark = CursorUtil.getColumnIndex(_cursor, "user_bookmark_local");
            int _cursorIndexOfGlobalBookmarkId = CursorUtil.getColumnIndex(_cursor, "user_bookmark_global");
            // user_bookmark_order, the sort key of this query, is read into localIndex.
            int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_order");
            int _cursorIndexOfGlobalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_list_order");
            int _cursorIndexOfEpgIndex = CursorUtil.getColumnIndex(_cursor, "user_order");
            int _cursorIndexOfLocalOrder = CursorUtil.getColumnIndex(_cursor, "user_order_local");
            int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndex(_cursor, "user_order_group");
            int _cursorIndexOfLastOpenedTime = CursorUtil.getColumnIndex(_cursor, "user_use_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndex(_cursor, "user_use_count");
            int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndex(_cursor, "user_sid_epg");
            int _cursorIndexOfEpgChannelName = CursorUtil.getColumnIndex(_cursor, "user_id_epgchannel");
            int _cursorIndexOfOnDashboard = CursorUtil.getColumnIndex(_cursor, "user_isdashboard");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "user_catchupstate");
            int _cursorIndexOfPlayerType = CursorUtil.getColumnIndex(_cursor, "user_aspect");
            int _cursorIndexOfEpgLinkCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfGroup = CursorUtil.getColumnIndex(_cursor, "gid_channel");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "name");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "name_low");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndex(_cursor, "icon_url");
            int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "player_mode");
            int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "playlist_name");
            int _cursorIndexOfModeFlag2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_state");
            int _cursorIndexOfModeName2 = CursorUtil.getColumnIndex(_cursor, "playlist_mode_catchup");
            int _cursorIndexOfDays2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_days");
            int _cursorIndexOfCustomUrl2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_template");
            int _cursorIndexOfHasSection = CursorUtil.getColumnIndex(_cursor, "playlist_is_normalizeicon");
            int _cursorIndexOfValue2 = CursorUtil.getColumnIndex(_cursor, "playlist_player_mode");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "options");
            // Capacity equals the number of channels in this bookmark list.
            List list = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ChannelInfo channelInfo_tmp = null;
                // ChannelInfo is rebuilt only if one of its columns has a value.
                if (!_cursor.isNull(_cursorIndexOfGroup) || !_cursor.isNull(_cursorIndexOfTitle) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfLogo)) {
                    channelInfo_tmp = new ChannelInfo();
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        channelInfo_tmp.group = null;
                    } else {
                        channelInfo_tmp.group = _cursor.getString(_cursorIndexOfGroup);
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        channelInfo_tmp.title = null;
                    } else {
                        channelInfo_tmp.title = _cursor.getString(_cursorIndexOfTitle);
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        channelInfo_tmp.url = null;
                    } else {
                        channelInfo_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfLogo)) {
                        channelInfo_tmp.logo = null;
                    } else {
                        channelInfo_tmp.logo = _cursor.getString(_cursorIndexOfLogo);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // The channel's catchup settings are built when any catchup column is non-NULL.
                if (!_cursor.isNull(_cursorIndexOfModeFlag) || !_cursor.isNull(_cursorIndexOfModeName) || !_cursor.isNull(_cursorIndexOfDays) || !_cursor.isNull(_cursorIndexOfCustomUrl)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                StreamSource streamSource_tmp = null;
                // A null stream means all three stream columns were NULL.
                if (!_cursor.isNull(_cursorIndexOfUrl2) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl2)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl2);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // player_mode is wrapped only when present.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfValue);
                    }
                }
                CatchupSettings catchupSettings_tmp_1 = null;
                // These are the playlist's catchup settings, read from the playlist_ aliases.
                if (!_cursor.isNull(_cursorIndexOfModeFlag2) || !_cursor.isNull(_cursorIndexOfModeName2) || !_cursor.isNull(_cursorIndexOfDays2) || !_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                    catchupSettings_tmp_1 = new CatchupSettings();
                    catchupSettings_tmp_1.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag2);
                    if (_cursor.isNull(_cursorIndexOfModeName2)) {
                        catchupSettings_tmp_1.modeName = null;
                    } else {
                        catchupSettings_tmp_1.modeName = _cursor.getString(_cursorIndexOfModeName2);
                    }
                    catchupSettings_tmp_1.days = _cursor.getInt(_cursorIndexOfDays2);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                        catchupSettings_tmp_1.customUrl = null;
                    } else {
                        catchupSettings_tmp_1.customUrl = _cursor.getString(_cursorIndexOfCustomUrl2);
                    }
                }
                PlayerSetting playerSetting_tmp_1 = null;
                // The playlist's player setting is wrapped only when playlist_player_mode is
                // non-NULL.
                if (!_cursor.isNull(_cursorIndexOfValue2)) {
                    playerSetting_tmp_1 = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue2)) {
                        playerSetting_tmp_1.value = null;
                    } else {
                        playerSetting_tmp_1.value = _cursor.getString(_cursorIndexOfValue2);
                    }
                }
                // The item combines channel columns and playlist columns for display in a bookmark
                // list.
                ProgramListItem _item = new ProgramListItem();
                _item.channelKey = _cursor.getLong(_cursorIndexOfId);
                _item.databaseId = _cursor.getLong(_cursorIndexOfSidPlaylist);
                if (_cursor.isNull(_cursorIndexOfTvgName)) {
                    _item.tvgName = null;
                } else {
                    _item.tvgName = _cursor.getString(_cursorIndexOfTvgName);
                }
                if (_cursor.isNull(_cursorIndexOfTvgId)) {
                    _item.tvgId = null;
                } else {
                    _item.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                }
                if (_cursor.isNull(_cursorIndexOfGroupTitle)) {
                    _item.groupTitle = null;
                } else {
                    _item.groupTitle = _cursor.getString(_cursorIndexOfGroupTitle);
                }
                if (_cursor.isNull(_cursorIndexOfCustomName)) {
                    _item.customName = null;
                } else {
                    _item.customName = _cursor.getString(_cursorIndexOfCustomName);
                }
                if (_cursor.isNull(_cursorIndexOfCustomIcon)) {
                    _item.customIcon = null;
                } else {
                    _item.customIcon = _cursor.getString(_cursorIndexOfCustomIcon);
                }
                // hasSection defaults to false and is set from playlist_is_normalizeicon below.
                boolean z_tmp = false;
                int _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                _item.hidden = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfLocalBookmark);
                _item.localBookmark = _tmp_1 != 0;
                // Equals the bound global id for every row, because the WHERE clause matched on
                // it.
                _item.globalBookmarkId = _cursor.getLong(_cursorIndexOfGlobalBookmarkId);
                // localIndex holds user_bookmark_order, the position inside this list.
                _item.localIndex = _cursor.getInt(_cursorIndexOfLocalIndex);
                _item.globalIndex = _cursor.getInt(_cursorIndexOfGlobalIndex);
                _item.epgIndex = _cursor.getInt(_cursorIndexOfEpgIndex);
                _item.localOrder = _cursor.getInt(_cursorIndexOfLocalOrder);
                _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _item.lastOpenedTime = _cursor.getLong(_cursorIndexOfLastOpenedTime);
                _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _item.epgChannelId = _cursor.getLong(_cursorIndexOfEpgChannelId);
                if (_cursor.isNull(_cursorIndexOfEpgChannelName)) {
                    _item.epgChannelName = null;
                } else {
                    _item.epgChannelName = _cursor.getString(_cursorIndexOfEpgChannelName);
                }
                int _tmp_2 = _cursor.getInt(_cursorIndexOfOnDashboard);
                _item.onDashboard = _tmp_2 != 0;
                _item.catchupState = _cursor.getInt(_cursorIndexOfCatchupState);
                if (_cursor.isNull(_cursorIndexOfPlayerType)) {
                    _item.playerType = null;
                } else {
                    _item.playerType = _cursor.getString(_cursorIndexOfPlayerType);
                }
                _item.epgLinkCount = _cursor.getInt(_cursorIndexOfEpgLinkCount);
                // sid is restored through setSid as in the other readers.
                _item.setSid(_cursor.getLong(_cursorIndexOfSid));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                if (_cursor.isNull(_cursorIndexOfSortKey)) {
                    _item.sortKey = null;
                } else {
                    _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
                }
                int _tmp_3 = _cursor.getInt(_cursorIndexOfHasSection);
                if (_tmp_3 != 0) {
                    z_tmp = true;
                }
                _item.hasSection = z_tmp;
                // The playlist's options are turned into stateFilter through the converter.
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _item.stateFilter = EpgConverters.toLabel(null);
                } else {
                    _item.stateFilter = EpgConverters.toLabel(_cursor.getString(_cursorIndexOfLabel));
                }
                _item.channelInfo = channelInfo_tmp;
                _item.catchup = catchupSettings_tmp;
                _item.stream = streamSource_tmp;
                _item.playerOption = playerSetting_tmp;
                // filter and channelInfo2 hold the playlist-level settings.
                _item.filter = catchupSettings_tmp_1;
                _item.channelInfo2 = playerSetting_tmp_1;
                list.add(_item);
            }
            // An unknown bookmark id gives an empty list.
            return list;
        } finally {
            _cursor.close();
            // The query object goes back to Room's pool.
            _statement.release();
        }
    }

    /**
     * Returns channels that have been opened, newest first.
     */
    @Override
    public List getRecentlyUsed() {
        // user_use_time>0 excludes channels never opened or cleared by resetUseTimes or the trim
        // statement, and DESC puts the largest time first. Channels with equal times have no
        // further sort key, so their relative order is up to SQLite.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT pc.*, p.name playlist_name, p.catchup_state playlist_catchup_state, p.mode_catchup playlist_mode_catchup, p.catchup_days playlist_catchup_days, p.catchup_template playlist_catchup_template, p.is_normalizeicon playlist_is_normalizeicon, p.player_mode playlist_player_mode, p.options FROM playlist_channels pc, playlists p WHERE p.sid=pc.sid_playlist AND pc.user_use_time>0 ORDER BY pc.user_use_time DESC", 0);
        // Throws if run inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndex(_cursor, "sid_playlist");
            int _cursorIndexOfTvgName = CursorUtil.getColumnIndex(_cursor, "tvg_name");
            int _cursorIndexOfTvgId = CursorUtil.getColumnIndex(_cursor, "tvg_id");
            int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndex(_cursor, "group_title");
            int _cursorIndexOfCustomName = CursorUtil.getColumnIndex(_cursor, "user_name");
            int _cursorIndexOfCustomIcon = CursorUtil.getColumnIndex(_cursor, "user_icon_url");
            int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(_cursor, "user_ishide");
            int _cursorIndexOfLocalBookmark = CursorUtil.getColumnIndex(_cursor, "user_bookmark_local");
            int _cursorIndexOfGlobalBookmarkId = CursorUtil.getColumnIndex(_cursor, "user_bookmark_global");
            int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_order");
            int _cursorIndexOfGlobalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_list_order");
            int _cursorIndexOfEpgIndex = CursorUtil.getColumnIndex(_cursor, "user_order");
            int _cursorIndexOfLocalOrder = CursorUtil.getColumnIndex(_cursor, "user_order_local");
            int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndex(_cursor, "user_order_group");
            // user_use_time is read into lastOpenedTime and is above 0 for every row here.
            int _cursorIndexOfLastOpenedTime = CursorUtil.getColumnIndex(_cursor, "user_use_time");
            // user_use_count is a separate counter read into useCount; resetByPlaylist and
            // resetBySid set it to 0.
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndex(_cursor, "user_use_count");
            int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndex(_cursor, "user_sid_epg");
            int _cursorIndexOfEpgChannelName = CursorUtil.getColumnIndex(_cursor, "user_id_epgchannel");
            int _cursorIndexOfOnDashboard = CursorUtil.getColumnIndex(_cursor, "user_isdashboard");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "user_catchupstate");
            int _cursorIndexOfPlayerType = CursorUtil.getColumnIndex(_cursor, "user_aspect");
            int _cursorIndexOfEpgLinkCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfGroup = CursorUtil.getColumnIndex(_cursor, "gid_channel");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "name");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "name_low");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndex(_cursor, "icon_url");
            int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "player_mode");
            int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "playlist_name");
            int _cursorIndexOfModeFlag2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_state");
            int _cursorIndexOfModeName2 = CursorUtil.getColumnIndex(_cursor, "playlist_mode_catchup");
            int _cursorIndexOfDays2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_days");
            int _cursorIndexOfCustomUrl2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_template");
            int _cursorIndexOfHasSection = CursorUtil.getColumnIndex(_cursor, "playlist_is_normalizeicon");
            int _cursorIndexOfValue2 = CursorUtil.getColumnIndex(_cursor, "playlist_player_mode");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "options");
            // Sized to the number of recently used channels.
            List list = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ChannelInfo channelInfo_tmp = null;
                // No ChannelInfo is built when all four of its columns are NULL.
                if (!_cursor.isNull(_cursorIndexOfGroup) || !_cursor.isNull(_cursorIndexOfTitle) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfLogo)) {
                    channelInfo_tmp = new ChannelInfo();
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        channelInfo_tmp.group = null;
                    } else {
                        channelInfo_tmp.group = _cursor.getString(_cursorIndexOfGroup);
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        channelInfo_tmp.title = null;
                    } else {
                        channelInfo_tmp.title = _cursor.getString(_cursorIndexOfTitle);
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        channelInfo_tmp.url = null;
                    } else {
                        channelInfo_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfLogo)) {
                        channelInfo_tmp.logo = null;
                    } else {
                        channelInfo_tmp.logo = _cursor.getString(_cursorIndexOfLogo);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // The channel's catchup object requires at least one non-NULL catchup column.
                if (!_cursor.isNull(_cursorIndexOfModeFlag) || !_cursor.isNull(_cursorIndexOfModeName) || !_cursor.isNull(_cursorIndexOfDays) || !_cursor.isNull(_cursorIndexOfCustomUrl)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                StreamSource streamSource_tmp = null;
                // Built only if a stream column holds data.
                if (!_cursor.isNull(_cursorIndexOfUrl2) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl2)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl2);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // Present only when player_mode is set.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfValue);
                    }
                }
                CatchupSettings catchupSettings_tmp_1 = null;
                // Playlist catchup settings for the item's filter field.
                if (!_cursor.isNull(_cursorIndexOfModeFlag2) || !_cursor.isNull(_cursorIndexOfModeName2) || !_cursor.isNull(_cursorIndexOfDays2) || !_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                    catchupSettings_tmp_1 = new CatchupSettings();
                    catchupSettings_tmp_1.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag2);
                    if (_cursor.isNull(_cursorIndexOfModeName2)) {
                        catchupSettings_tmp_1.modeName = null;
                    } else {
                        catchupSettings_tmp_1.modeName = _cursor.getString(_cursorIndexOfModeName2);
                    }
                    catchupSettings_tmp_1.days = _cursor.getInt(_cursorIndexOfDays2);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                        catchupSettings_tmp_1.customUrl = null;
                    } else {
                        catchupSettings_tmp_1.customUrl = _cursor.getString(_cursorIndexOfCustomUrl2);
                    }
                }
                PlayerSetting playerSetting_tmp_1 = null;
                // Playlist player_mode wrapped for channelInfo2.
                if (!_cursor.isNull(_cursorIndexOfValue2)) {
                    playerSetting_tmp_1 = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue2)) {
                        playerSetting_tmp_1.value = null;
                    } else {
                        playerSetting_tmp_1.value = _cursor.getString(_cursorIndexOfValue2);
                    }
                }
                // A fresh item for each recently used channel.
                ProgramListItem _item = new ProgramListItem();
                _item.channelKey = _cursor.getLong(_cursorIndexOfId);
                _item.databaseId = _cursor.getLong(_cursorIndexOfSidPlaylist);
                if (_cursor.isNull(_cursorIndexOfTvgName)) {
                    _item.tvgName = null;
                } else {
                    _item.tvgName = _cursor.getString(_cursorIndexOfTvgName);
                }
                if (_cursor.isNull(_cursorIndexOfTvgId)) {
                    _item.tvgId = null;
                } else {
                    _item.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                }
                if (_cursor.isNull(_cursorIndexOfGroupTitle)) {
                    _item.groupTitle = null;
                } else {
                    _item.groupTitle = _cursor.getString(_cursorIndexOfGroupTitle);
                }
                if (_cursor.isNull(_cursorIndexOfCustomName)) {
                    _item.customName = null;
                } else {
                    _item.customName = _cursor.getString(_cursorIndexOfCustomName);
                }
                if (_cursor.isNull(_cursorIndexOfCustomIcon)) {
                    _item.customIcon = null;
                } else {
                    _item.customIcon = _cursor.getString(_cursorIndexOfCustomIcon);
                }
                // Stays false unless the playlist's is_normalizeicon flag is non-zero.
                boolean z_tmp = false;
                int _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                _item.hidden = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfLocalBookmark);
                _item.localBookmark = _tmp_1 != 0;
                _item.globalBookmarkId = _cursor.getLong(_cursorIndexOfGlobalBookmarkId);
                _item.localIndex = _cursor.getInt(_cursorIndexOfLocalIndex);
                _item.globalIndex = _cursor.getInt(_cursorIndexOfGlobalIndex);
                _item.epgIndex = _cursor.getInt(_cursorIndexOfEpgIndex);
                _item.localOrder = _cursor.getInt(_cursorIndexOfLocalOrder);
                _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                // lastOpenedTime is the value the query sorted on, so the list is in descending
                // lastOpenedTime.
                _item.lastOpenedTime = _cursor.getLong(_cursorIndexOfLastOpenedTime);
                _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _item.epgChannelId = _cursor.getLong(_cursorIndexOfEpgChannelId);
                if (_cursor.isNull(_cursorIndexOfEpgChannelName)) {
                    _item.epgChannelName = null;
                } else {
                    _item.epgChannelName = _cursor.getString(_cursorIndexOfEpgChannelName);
                }
                int _tmp_2 = _cursor.getInt(_cursorIndexOfOnDashboard);
                _item.onDashboard = _tmp_2 != 0;
                _item.catchupState = _cursor.getInt(_cursorIndexOfCatchupState);
                if (_cursor.isNull(_cursorIndexOfPlayerType)) {
                    _item.playerType = null;
                } else {
                    _item.playerType = _cursor.getString(_cursorIndexOfPlayerType);
                }
                _item.epgLinkCount = _cursor.getInt(_cursorIndexOfEpgLinkCount);
                // sid comes back through setSid.
                _item.setSid(_cursor.getLong(_cursorIndexOfSid));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                if (_cursor.isNull(_cursorIndexOfSortKey)) {
                    _item.sortKey = null;
                } else {
                    _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
                }
                int _tmp_3 = _cursor.getInt(_cursorIndexOfHasSection);
                if (_tmp_3 != 0) {
                    z_tmp = true;
                }
                _item.hasSection = z_tmp;
                // stateFilter is derived from the playlist's options through the converter.
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _item.stateFilter = EpgConverters.toLabel(null);
                } else {
                    _item.stateFilter = EpgConverters.toLabel(_cursor.getString(_cursorIndexOfLabel));
                }
                _item.channelInfo = channelInfo_tmp;
                _item.catchup = catchupSettings_tmp;
                _item.stream = streamSource_tmp;
                _item.playerOption = playerSetting_tmp;
                // Playlist-level catchup goes into filter.
                _item.filter = catchupSettings_tmp_1;
                _item.channelInfo2 = playerSetting_tmp_1;
                list.add(_item);
            }
            // Empty after resetUseTimes has run.
            return list;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the largest id in playlist_channels.
     */
    @Override
    public long getMaxId() {
        // An aggregate without GROUP BY always returns exactly one row, even for an empty table,
        // where max(id) is NULL.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT max(id) FROM playlist_channels", 0);
        // Throws inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            // Stays 0 only if the cursor has no row at all; otherwise it is whatever getLong reads
            // from that single row.
            long _result = 0;
            if (_cursor.moveToFirst()) {
                // Column 0 is the only column of the result.
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            // Closes the cursor and then releases the query in every case.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the largest tvhome_order among rows whose sync_time is above -1.
     */
    @Override
    public int getMaxTvhomeOrder() {
        // Rows with sync_time of -1 or lower take no part in the maximum. Like max(id), this
        // always yields one row, which holds NULL when no row matches.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT max(tvhome_order) FROM playlist_channels WHERE sync_time>-1", 0);
        // Same guard as the other blocking reads.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                // The maximum is read as an int, since tvhome_order values are bound from the int
                // epgLinkCount.
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads a single channel by its sid from playlist_channels alone, without any playlist data.
     */
    @Override
    public PlaylistChannel getBySid(long sid) {
        PlaylistChannel _result;
        // SELECT * returns only channel columns, so this result has no sortKey, filter or other
        // playlist fields to fill.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist_channels WHERE sid = ?", 1);
        // The sid is the only parameter.
        _statement.bindLong(1, sid);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        // Cursor and query are freed in the finally however this returns.
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndex(_cursor, "sid_playlist");
            int _cursorIndexOfTvgName = CursorUtil.getColumnIndex(_cursor, "tvg_name");
            int _cursorIndexOfTvgId = CursorUtil.getColumnIndex(_cursor, "tvg_id");
            int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndex(_cursor, "group_title");
            int _cursorIndexOfCustomName = CursorUtil.getColumnIndex(_cursor, "user_name");
            int _cursorIndexOfCustomIcon = CursorUtil.getColumnIndex(_cursor, "user_icon_url");
            int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(_cursor, "user_ishide");
            int _cursorIndexOfLocalBookmark = CursorUtil.getColumnIndex(_cursor, "user_bookmark_local");
            int _cursorIndexOfGlobalBookmarkId = CursorUtil.getColumnIndex(_cursor, "user_bookmark_global");
            int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_order");
            int _cursorIndexOfGlobalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_list_order");
            int _cursorIndexOfEpgIndex = CursorUtil.getColumnIndex(_cursor, "user_order");
            int _cursorIndexOfLocalOrder = CursorUtil.getColumnIndex(_cursor, "user_order_local");
            int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndex(_cursor, "user_order_group");
            int _cursorIndexOfLastOpenedTime = CursorUtil.getColumnIndex(_cursor, "user_use_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndex(_cursor, "user_use_count");
            int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndex(_cursor, "user_sid_epg");
            int _cursorIndexOfEpgChannelName = CursorUtil.getColumnIndex(_cursor, "user_id_epgchannel");
            int _cursorIndexOfOnDashboard = CursorUtil.getColumnIndex(_cursor, "user_isdashboard");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "user_catchupstate");
            int _cursorIndexOfPlayerType = CursorUtil.getColumnIndex(_cursor, "user_aspect");
            int _cursorIndexOfEpgLinkCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfGroup = CursorUtil.getColumnIndex(_cursor, "gid_channel");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "name");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "name_low");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndex(_cursor, "icon_url");
            int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "player_mode");
            // Only the first matching row is used; if several rows share the sid, the rest are
            // ignored.
            if (_cursor.moveToFirst()) {
                ChannelInfo channelInfo_tmp = null;
                // ChannelInfo is rebuilt when any of gid_channel, name, name_low or icon_url is
                // non-NULL.
                if (!_cursor.isNull(_cursorIndexOfGroup) || !_cursor.isNull(_cursorIndexOfTitle) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfLogo)) {
                    channelInfo_tmp = new ChannelInfo();
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        channelInfo_tmp.group = null;
                    } else {
                        channelInfo_tmp.group = _cursor.getString(_cursorIndexOfGroup);
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        channelInfo_tmp.title = null;
                    } else {
                        channelInfo_tmp.title = _cursor.getString(_cursorIndexOfTitle);
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        channelInfo_tmp.url = null;
                    } else {
                        channelInfo_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfLogo)) {
                        channelInfo_tmp.logo = null;
                    } else {
                        channelInfo_tmp.logo = _cursor.getString(_cursorIndexOfLogo);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // Catchup settings are rebuilt when at least one of the four catchup columns is
                // non-NULL.
                if (!_cursor.isNull(_cursorIndexOfModeFlag) || !_cursor.isNull(_cursorIndexOfModeName) || !_cursor.isNull(_cursorIndexOfDays) || !_cursor.isNull(_cursorIndexOfCustomUrl)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                StreamSource streamSource_tmp = null;
                // StreamSource exists only when url, user_agent or referrer holds data.
                if (!_cursor.isNull(_cursorIndexOfUrl2) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl2)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl2);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // PlayerSetting exists only for a non-NULL player_mode.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfValue);
                    }
                }
                // A plain PlaylistChannel, since no playlist columns were selected.
                _result = new PlaylistChannel();
                _result.channelKey = _cursor.getLong(_cursorIndexOfId);
                _result.databaseId = _cursor.getLong(_cursorIndexOfSidPlaylist);
                if (_cursor.isNull(_cursorIndexOfTvgName)) {
                    _result.tvgName = null;
                } else {
                    _result.tvgName = _cursor.getString(_cursorIndexOfTvgName);
                }
                if (_cursor.isNull(_cursorIndexOfTvgId)) {
                    _result.tvgId = null;
                } else {
                    _result.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                }
                if (_cursor.isNull(_cursorIndexOfGroupTitle)) {
                    _result.groupTitle = null;
                } else {
                    _result.groupTitle = _cursor.getString(_cursorIndexOfGroupTitle);
                }
                if (_cursor.isNull(_cursorIndexOfCustomName)) {
                    _result.customName = null;
                } else {
                    _result.customName = _cursor.getString(_cursorIndexOfCustomName);
                }
                if (_cursor.isNull(_cursorIndexOfCustomIcon)) {
                    _result.customIcon = null;
                } else {
                    _result.customIcon = _cursor.getString(_cursorIndexOfCustomIcon);
                }
                int _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                // Stored 1 or any other non-zero value means hidden.
                _result.hidden = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfLocalBookmark);
                _result.localBookmark = _tmp_1 != 0;
                _result.globalBookmarkId = _cursor.getLong(_cursorIndexOfGlobalBookmarkId);
                _result.localIndex = _cursor.getInt(_cursorIndexOfLocalIndex);
                _result.globalIndex = _cursor.getInt(_cursorIndexOfGlobalIndex);
                _result.epgIndex = _cursor.getInt(_cursorIndexOfEpgIndex);
                _result.localOrder = _cursor.getInt(_cursorIndexOfLocalOrder);
                _result.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _result.lastOpenedTime = _cursor.getLong(_cursorIndexOfLastOpenedTime);
                _result.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _result.epgChannelId = _cursor.getLong(_cursorIndexOfEpgChannelId);
                if (_cursor.isNull(_cursorIndexOfEpgChannelName)) {
                    _result.epgChannelName = null;
                } else {
                    _result.epgChannelName = _cursor.getString(_cursorIndexOfEpgChannelName);
                }
                int _tmp_2 = _cursor.getInt(_cursorIndexOfOnDashboard);
                _result.onDashboard = _tmp_2 != 0;
                _result.catchupState = _cursor.getInt(_cursorIndexOfCatchupState);
                if (_cursor.isNull(_cursorIndexOfPlayerType)) {
                    _result.playerType = null;
                } else {
                    _result.playerType = _cursor.getString(_cursorIndexOfPlayerType);
                }
                // tvhome_order is read into epgLinkCount as elsewhere.
                _result.epgLinkCount = _cursor.getInt(_cursorIndexOfEpgLinkCount);
                // sid is restored through setSid.
                _result.setSid(_cursor.getLong(_cursorIndexOfSid));
                _result.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _result.channelInfo = channelInfo_tmp;
                _result.catchup = catchupSettings_tmp;
                _result.stream = streamSource_tmp;
                _result.playerOption = playerSetting_tmp;
            } else {
                // No row with that sid gives null instead of an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads one playlist row by sid as an ExpiringPlaylist and attaches the list of its channels;
     * returns null when no playlist has that sid.
     */
    @Override
    public ExpiringPlaylist getPlaylistBySid(long sid) {
        ExpiringPlaylist _result;
        // Reads the playlists table only; the channels come from a second query in fillChannels.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlists WHERE sid = ?", 1);
        _statement.bindLong(1, sid);
        // Throws if called inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, true, null);
        try {
            // Column indexes of the playlist row. Many are copied into ExpiringPlaylist fields
            // with other names, as noted where they are assigned.
            int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            int _cursorIndexOfRefreshTime = CursorUtil.getColumnIndex(_cursor, "refresh_time");
            int _cursorIndexOfInternalEpgId = CursorUtil.getColumnIndex(_cursor, "id_internalepg");
            int _cursorIndexOfModeView = CursorUtil.getColumnIndex(_cursor, "mode_view");
            int _cursorIndexOfModeViewTv = CursorUtil.getColumnIndex(_cursor, "mode_view_tv");
            int _cursorIndexOfModeIconBackground = CursorUtil.getColumnIndex(_cursor, "mode_iconbackground");
            int _cursorIndexOfModeOrder = CursorUtil.getColumnIndex(_cursor, "mode_order");
            int _cursorIndexOfIsRadio = CursorUtil.getColumnIndex(_cursor, "is_radio");
            int _cursorIndexOfIsNormalizeIcon = CursorUtil.getColumnIndex(_cursor, "is_normalizeicon");
            int _cursorIndexOfIsShowNumber = CursorUtil.getColumnIndex(_cursor, "is_shownumber");
            int _cursorIndexOfIsAllowInternalEpg = CursorUtil.getColumnIndex(_cursor, "is_allowinternalepg");
            int _cursorIndexOfIsDashboard = CursorUtil.getColumnIndex(_cursor, "is_dashboard");
            int _cursorIndexOfTvhomeOrder = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfHashcode = CursorUtil.getColumnIndex(_cursor, "hashcode");
            int _cursorIndexOfOptions = CursorUtil.getColumnIndex(_cursor, "options");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfServerLastmodifed = CursorUtil.getColumnIndex(_cursor, "server_lastmodifed");
            int _cursorIndexOfServerContentlength = CursorUtil.getColumnIndex(_cursor, "server_contentlength");
            int _cursorIndexOfClientLastrefresh = CursorUtil.getColumnIndex(_cursor, "client_lastrefresh");
            int _cursorIndexOfTags = CursorUtil.getColumnIndex(_cursor, "tags");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeCatchup = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfCatchupDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCatchupTemplate = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfPlayerMode = CursorUtil.getColumnIndex(_cursor, "player_mode");
            int _cursorIndexOfIdProfile = CursorUtil.getColumnIndex(_cursor, "id_profile");
            // Maps each playlist sid found in the result to an empty list that fillChannels will
            // fill.
            LongSparseArray _collectionchannels = new LongSparseArray();
            // This first pass over the rows only collects keys; objects are built afterwards.
            while (_cursor.moveToNext()) {
                long _tmpKey = _cursor.getLong(_cursorIndexOfSid);
                // The containsKey check keeps one list per sid even if the same sid appears on
                // several rows.
                if (!_collectionchannels.containsKey(_tmpKey)) {
                    _collectionchannels.put(_tmpKey, new ArrayList());
                }
            }
            // Puts the cursor back before the first row after the key pass; the result is then
            // read through moveToFirst.
            _cursor.moveToPosition(-1);
            // Runs the channel query for all collected sids before the result is built, so the
            // list attached below is already complete. With no matching row the map is empty and
            // fillChannels returns at once without querying.
            fillChannels(_collectionchannels);
            // Only the first row becomes the result; a sid that appears once gives exactly one.
            if (_cursor.moveToFirst()) {
                StreamSource streamSource_tmp = null;
                // The playlist's url, user_agent and referrer form a StreamSource only if one of
                // them is non-NULL.
                if (!_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                ChannelKey channelKey_tmp = null;
                // The three server and client columns feed a ChannelKey: server_lastmodifed goes
                // into sourceId, server_contentlength into channelId and client_lastrefresh into
                // groupId. The object is built only if any of them is non-NULL.
                if (!_cursor.isNull(_cursorIndexOfServerLastmodifed) || !_cursor.isNull(_cursorIndexOfServerContentlength) || !_cursor.isNull(_cursorIndexOfClientLastrefresh)) {
                    channelKey_tmp = new ChannelKey();
                    channelKey_tmp.sourceId = _cursor.getLong(_cursorIndexOfServerLastmodifed);
                    channelKey_tmp.channelId = _cursor.getLong(_cursorIndexOfServerContentlength);
                    channelKey_tmp.groupId = _cursor.getLong(_cursorIndexOfClientLastrefresh);
                }
                TagSet tagSet_tmp = null;
                // tags becomes a TagSet only when the column is non-NULL.
                if (!_cursor.isNull(_cursorIndexOfTags)) {
                    tagSet_tmp = new TagSet();
                    if (_cursor.isNull(_cursorIndexOfTags)) {
                        tagSet_tmp.value = null;
                    } else {
                        tagSet_tmp.value = _cursor.getString(_cursorIndexOfTags);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // The playlist's catchup columns become a CatchupSettings when any of them holds
                // data.
                if (!_cursor.isNull(_cursorIndexOfCatchupState) || !_cursor.isNull(_cursorIndexOfModeCatchup) || !_cursor.isNull(_cursorIndexOfCatchupDays) || !_cursor.isNull(_cursorIndexOfCatchupTemplate)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfCatchupState);
                    if (_cursor.isNull(_cursorIndexOfModeCatchup)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeCatchup);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfCatchupDays);
                    if (_cursor.isNull(_cursorIndexOfCatchupTemplate)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCatchupTemplate);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // player_mode is wrapped only when present.
                if (!_cursor.isNull(_cursorIndexOfPlayerMode)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfPlayerMode)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfPlayerMode);
                    }
                }
                Millis millis_tmp = null;
                // id_profile is wrapped in Millis only when the column is non-NULL; otherwise
                // epgRef stays null.
                if (!_cursor.isNull(_cursorIndexOfIdProfile)) {
                    millis_tmp = new Millis();
                    millis_tmp.millis = _cursor.getLong(_cursorIndexOfIdProfile);
                }
                // The list for this row's sid always exists because the first pass created one for
                // every row. A playlist without channels therefore gets an empty list, not null.
                ArrayList list = (ArrayList) _collectionchannels.get(_cursor.getLong(_cursorIndexOfSid));
                _result = new ExpiringPlaylist();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    // The playlist's name is stored as programId.
                    _result.programId = null;
                } else {
                    _result.programId = _cursor.getString(_cursorIndexOfName);
                }
                // refresh_time goes to reminderOffset and id_internalepg to startTime.
                _result.reminderOffset = _cursor.getInt(_cursorIndexOfRefreshTime);
                _result.startTime = _cursor.getLong(_cursorIndexOfInternalEpgId);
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
                // mode_iconbackground goes to category, and mode_order to subtitle just below.
                if (_cursor.isNull(_cursorIndexOfModeIconBackground)) {
                    _result.category = null;
                } else {
                    _result.category = _cursor.getString(_cursorIndexOfModeIconBackground);
                }
                if (_cursor.isNull(_cursorIndexOfModeOrder)) {
                    _result.subtitle = null;
                } else {
                    _result.subtitle = _cursor.getString(_cursorIndexOfModeOrder);
                }
                // The five is_ flags become pending, notified, reminderSet, active and locked, in
                // that order; any non-zero value is true.
                int _tmp = _cursor.getInt(_cursorIndexOfIsRadio);
                _result.pending = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfIsNormalizeIcon);
                _result.notified = _tmp_1 != 0;
                int _tmp_2 = _cursor.getInt(_cursorIndexOfIsShowNumber);
                _result.reminderSet = _tmp_2 != 0;
                int _tmp_3 = _cursor.getInt(_cursorIndexOfIsAllowInternalEpg);
                _result.active = _tmp_3 != 0;
                int _tmp_4 = _cursor.getInt(_cursorIndexOfIsDashboard);
                _result.locked = _tmp_4 != 0;
                // tvhome_order and hashcode are read as ints into count and position.
                _result.count = _cursor.getInt(_cursorIndexOfTvhomeOrder);
                _result.position = _cursor.getInt(_cursorIndexOfHashcode);
                // options passes through EpgConverters.toLabel exactly as in the channel readers,
                // including when it is NULL.
                if (_cursor.isNull(_cursorIndexOfOptions)) {
                    _result.extraState = EpgConverters.toLabel(null);
                } else {
                    _result.extraState = EpgConverters.toLabel(_cursor.getString(_cursorIndexOfOptions));
                }
                // sid is set through setSid, matching the key used for the channel map.
                _result.setSid(_cursor.getLong(_cursorIndexOfSid));
                _result.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                // The embedded objects are attached under other names: stream settings as channel,
                // the ChannelKey as filterState, tags as programInfo, catchup as schedule,
                // player_mode as channelRef and id_profile as epgRef.
                _result.channel = streamSource_tmp;
                _result.filterState = channelKey_tmp;
                _result.programInfo = tagSet_tmp;
                _result.schedule = catchupSettings_tmp;
                _result.channelRef = playerSetting_tmp;
                _result.epgRef = millis_tmp;
                // The attached list is the same ArrayList object that fillChannels appended to.
                _result.channels = list;
            } else {
                // No playlist with that sid gives null; fillChannels had nothing to do in that
                // case.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled query is released only after the cursor is closed.
            _statement.release();
        }
    }

    /**
     * Returns the channels of one playlist with that playlist's details, sorted by channel name.
     */
    @Override
    public List getByPlaylist(long playlistSid) {
        // The WHERE clause limits the rows to one playlist before the join, so p.name is the same
        // on every row and the second sort key never changes the order. A playlist with no
        // channels, or a sid with no playlist row, gives an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT pc.*, p.name playlist_name, p.catchup_state playlist_catchup_state, p.mode_catchup playlist_mode_catchup, p.catchup_days playlist_catchup_days, p.catchup_template playlist_catchup_template, p.is_normalizeicon playlist_is_normalizeicon, p.player_mode playlist_player_mode, p.options FROM playlist_channels pc, playlists p WHERE pc.sid_playlist=? AND p.sid=pc.sid_playlist ORDER BY pc.name, p.name", 1);
        // playlistSid fills the single placeholder, matched against pc.sid_playlist.
        _statement.bindLong(1, playlistSid);
        // Throws inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndex(_cursor, "sid_playlist");
            int _cursorIndexOfTvgName = CursorUtil.getColumnIndex(_cursor, "tvg_name");
            int _cursorIndexOfTvgId = CursorUtil.getColumnIndex(_cursor, "tvg_id");
            int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndex(_cursor, "group_title");
            int _cursorIndexOfCustomName = CursorUtil.getColumnIndex(_cursor, "user_name");
            int _cursorIndexOfCustomIcon = CursorUtil.getColumnIndex(_cursor, "user_icon_url");
            int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(_cursor, "user_ishide");
            int _cursorIndexOfLocalBookmark = CursorUtil.getColumnIndex(_cursor, "user_bookmark_local");
            int _cursorIndexOfGlobalBookmarkId = CursorUtil.getColumnIndex(_cursor, "user_bookmark_global");
            int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_order");
            int _cursorIndexOfGlobalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_list_order");
            int _cursorIndexOfEpgIndex = CursorUtil.getColumnIndex(_cursor, "user_order");
            int _cursorIndexOfLocalOrder = CursorUtil.getColumnIndex(_cursor, "user_order_local");
            int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndex(_cursor, "user_order_group");
            int _cursorIndexOfLastOpenedTime = CursorUtil.getColumnIndex(_cursor, "user_use_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndex(_cursor, "user_use_count");
            int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndex(_cursor, "user_sid_epg");
            int _cursorIndexOfEpgChannelName = CursorUtil.getColumnIndex(_cursor, "user_id_epgchannel");
            int _cursorIndexOfOnDashboard = CursorUtil.getColumnIndex(_cursor, "user_isdashboard");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "user_catchupstate");
            int _cursorIndexOfPlayerType = CursorUtil.getColumnIndex(_cursor, "user_aspect");
            int _cursorIndexOfEpgLinkCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfGroup = CursorUtil.getColumnIndex(_cursor, "gid_channel");
            // name is the channel title that the ORDER BY sorts on.
            int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "name");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "name_low");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndex(_cursor, "icon_url");
            int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "player_mode");
            // playlist_name is the same for every row of this result.
            int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "playlist_name");
            int _cursorIndexOfModeFlag2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_state");
            int _cursorIndexOfModeName2 = CursorUtil.getColumnIndex(_cursor, "playlist_mode_catchup");
            int _cursorIndexOfDays2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_days");
            int _cursorIndexOfCustomUrl2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_template");
            int _cursorIndexOfHasSection = CursorUtil.getColumnIndex(_cursor, "playlist_is_normalizeicon");
            int _cursorIndexOfValue2 = CursorUtil.getColumnIndex(_cursor, "playlist_player_mode");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "options");
            // One slot per channel of the playlist.
            List list = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ChannelInfo channelInfo_tmp = null;
                // ChannelInfo stays null when its four columns are all NULL.
                if (!_cursor.isNull(_cursorIndexOfGroup) || !_cursor.isNull(_cursorIndexOfTitle) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfLogo)) {
                    channelInfo_tmp = new ChannelInfo();
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        channelInfo_tmp.group = null;
                    } else {
                        channelInfo_tmp.group = _cursor.getString(_cursorIndexOfGroup);
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        channelInfo_tmp.title = null;
                    } else {
                        channelInfo_tmp.title = _cursor.getString(_cursorIndexOfTitle);
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        channelInfo_tmp.url = null;
                    } else {
                        channelInfo_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfLogo)) {
                        channelInfo_tmp.logo = null;
                    } else {
                        channelInfo_tmp.logo = _cursor.getString(_cursorIndexOfLogo);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // The channel's catchup object, built when any catchup column is set.
                if (!_cursor.isNull(_cursorIndexOfModeFlag) || !_cursor.isNull(_cursorIndexOfModeName) || !_cursor.isNull(_cursorIndexOfDays) || !_cursor.isNull(_cursorIndexOfCustomUrl)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                StreamSource streamSource_tmp = null;
                // Stream settings are built if any of the three stream columns is present.
                if (!_cursor.isNull(_cursorIndexOfUrl2) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl2)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl2);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // A NULL player_mode leaves playerOption null.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfValue);
                    }
                }
                CatchupSettings catchupSettings_tmp_1 = null;
                // The playlist's catchup settings, identical on every row of this result.
                if (!_cursor.isNull(_cursorIndexOfModeFlag2) || !_cursor.isNull(_cursorIndexOfModeName2) || !_cursor.isNull(_cursorIndexOfDays2) || !_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                    catchupSettings_tmp_1 = new CatchupSettings();
                    catchupSettings_tmp_1.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag2);
                    if (_cursor.isNull(_cursorIndexOfModeName2)) {
                        catchupSettings_tmp_1.modeName = null;
                    } else {
                        catchupSettings_tmp_1.modeName = _cursor.getString(_cursorIndexOfModeName2);
                    }
                    catchupSettings_tmp_1.days = _cursor.getInt(_cursorIndexOfDays2);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                        catchupSettings_tmp_1.customUrl = null;
                    } else {
                        catchupSettings_tmp_1.customUrl = _cursor.getString(_cursorIndexOfCustomUrl2);
                    }
                }
                PlayerSetting playerSetting_tmp_1 = null;
                // The playlist's player_mode, also identical on every row.
                if (!_cursor.isNull(_cursorIndexOfValue2)) {
                    playerSetting_tmp_1 = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue2)) {
                        playerSetting_tmp_1.value = null;
                    } else {
                        playerSetting_tmp_1.value = _cursor.getString(_cursorIndexOfValue2);
                    }
                }
                // Each channel gets its own item even though the playlist part repeats.
                ProgramListItem _item = new ProgramListItem();
                _item.channelKey = _cursor.getLong(_cursorIndexOfId);
                _item.databaseId = _cursor.getLong(_cursorIndexOfSidPlaylist);
                if (_cursor.isNull(_cursorIndexOfTvgName)) {
                    _item.tvgName = null;
                } else {
                    _item.tvgName = _cursor.getString(_cursorIndexOfTvgName);
                }
                if (_cursor.isNull(_cursorIndexOfTvgId)) {
                    _item.tvgId = null;
                } else {
                    _item.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                }
                if (_cursor.isNull(_cursorIndexOfGroupTitle)) {
                    _item.groupTitle = null;
                } else {
                    _item.groupTitle = _cursor.getString(_cursorIndexOfGroupTitle);
                }
                if (_cursor.isNull(_cursorIndexOfCustomName)) {
                    _item.customName = null;
                } else {
                    _item.customName = _cursor.getString(_cursorIndexOfCustomName);
                }
                if (_cursor.isNull(_cursorIndexOfCustomIcon)) {
                    _item.customIcon = null;
                } else {
                    _item.customIcon = _cursor.getString(_cursorIndexOfCustomIcon);
                }
                // hasSection follows the playlist's is_normalizeicon flag, so it is the same for
                // all items here.
                boolean z_tmp = false;
                int _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                _item.hidden = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfLocalBookmark);
                _item.localBookmark = _tmp_1 != 0;
                _item.globalBookmarkId = _cursor.getLong(_cursorIndexOfGlobalBookmarkId);
                _item.localIndex = _cursor.getInt(_cursorIndexOfLocalIndex);
                _item.globalIndex = _cursor.getInt(_cursorIndexOfGlobalIndex);
                _item.epgIndex = _cursor.getInt(_cursorIndexOfEpgIndex);
                _item.localOrder = _cursor.getInt(_cursorIndexOfLocalOrder);
                _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _item.lastOpenedTime = _cursor.getLong(_cursorIndexOfLastOpenedTime);
                _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _item.epgChannelId = _cursor.getLong(_cursorIndexOfEpgChannelId);
                if (_cursor.isNull(_cursorIndexOfEpgChannelName)) {
                    _item.epgChannelName = null;
                } else {
                    _item.epgChannelName = _cursor.getString(_cursorIndexOfEpgChannelName);
                }
                int _tmp_2 = _cursor.getInt(_cursorIndexOfOnDashboard);
                _item.onDashboard = _tmp_2 != 0;
                _item.catchupState = _cursor.getInt(_cursorIndexOfCatchupState);
                if (_cursor.isNull(_cursorIndexOfPlayerType)) {
                    _item.playerType = null;
                } else {
                    _item.playerType = _cursor.getString(_cursorIndexOfPlayerType);
                }
                _item.epgLinkCount = _cursor.getInt(_cursorIndexOfEpgLinkCount);
                // sid is restored through setSid.
                _item.setSid(_cursor.getLong(_cursorIndexOfSid));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                if (_cursor.isNull(_cursorIndexOfSortKey)) {
                    _item.sortKey = null;
                } else {
                    _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
                }
                int _tmp_3 = _cursor.getInt(_cursorIndexOfHasSection);
                if (_tmp_3 != 0) {
                    z_tmp = true;
                }
                _item.hasSection = z_tmp;
                // The options conversion runs once per row even though the playlist, and so its
                // options, is the same throughout.
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _item.stateFilter = EpgConverters.toLabel(null);
                } else {
                    _item.stateFilter = EpgConverters.toLabel(_cursor.getString(_cursorIndexOfLabel));
                }
                _item.channelInfo = channelInfo_tmp;
                _item.catchup = catchupSettings_tmp;
                _item.stream = streamSource_tmp;
                _item.playerOption = playerSetting_tmp;
                // Playlist-level settings go into filter and channelInfo2.
                _item.filter = catchupSettings_tmp_1;
                _item.channelInfo2 = playerSetting_tmp_1;
                list.add(_item);
            }
            // Empty when the playlist has no channels.
            return list;
        } finally {
            _cursor.close();
            // Returns the query object to the pool.
            _statement.release();
        }
    }

    /**
     * Returns channels flagged for the dashboard together with their playlist details.
     */
    @Override
    public List getDashboardChannels() {
        // Only user_isdashboard=1 matches; other non-zero values, which the readers would treat as
        // true, are not selected. There is no ORDER BY, so the order of the list is up to SQLite.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT pc.*, p.name playlist_name, p.catchup_state playlist_catchup_state, p.mode_catchup playlist_mode_catchup, p.catchup_days playlist_catchup_days, p.catchup_template playlist_catchup_template, p.is_normalizeicon playlist_is_normalizeicon, p.player_mode playlist_player_mode, p.options FROM playlist_channels pc, playlists p WHERE p.sid=pc.sid_playlist AND pc.user_isdashboard=1", 0);
        // Throws when reached from a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndex(_cursor, "sid_playlist");
            int _cursorIndexOfTvgName = CursorUtil.getColumnIndex(_cursor, "tvg_name");
            int _cursorIndexOfTvgId = CursorUtil.getColumnIndex(_cursor, "tvg_id");
            int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndex(_cursor, "group_title");
            int _cursorIndexOfCustomName = CursorUtil.getColumnIndex(_cursor, "user_name");
            int _cursorIndexOfCustomIcon = CursorUtil.getColumnIndex(_cursor, "user_icon_url");
            int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(_cursor, "user_ishide");
            int _cursorIndexOfLocalBookmark = CursorUtil.getColumnIndex(_cursor, "user_bookmark_local");
            int _cursorIndexOfGlobalBookmarkId = CursorUtil.getColumnIndex(_cursor, "user_bookmark_global");
            int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_order");
            int _cursorIndexOfGlobalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_list_order");
            int _cursorIndexOfEpgIndex = CursorUtil.getColumnIndex(_cursor, "user_order");
            int _cursorIndexOfLocalOrder = CursorUtil.getColumnIndex(_cursor, "user_order_local");
            int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndex(_cursor, "user_order_group");
            int _cursorIndexOfLastOpenedTime = CursorUtil.getColumnIndex(_cursor, "user_use_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndex(_cursor, "user_use_count");
            int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndex(_cursor, "user_sid_epg");
            int _cursorIndexOfEpgChannelName = CursorUtil.getColumnIndex(_cursor, "user_id_epgchannel");
            // user_isdashboard is read into onDashboard and is 1 for every row here.
            int _cursorIndexOfOnDashboard = CursorUtil.getColumnIndex(_cursor, "user_isdashboard");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "user_catchupstate");
            int _cursorIndexOfPlayerType = CursorUtil.getColumnIndex(_cursor, "user_aspect");
            int _cursorIndexOfEpgLinkCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfGroup = CursorUtil.getColumnIndex(_cursor, "gid_channel");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "name");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "name_low");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndex(_cursor, "icon_url");
            int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "player_mode");
            int _cursorIndexOfSortKey = CursorUtil.getColumnIndex(_cursor, "playlist_name");
            int _cursorIndexOfModeFlag2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_state");
            int _cursorIndexOfModeName2 = CursorUtil.getColumnIndex(_cursor, "playlist_mode_catchup");
            int _cursorIndexOfDays2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_days");
            int _cursorIndexOfCustomUrl2 = CursorUtil.getColumnIndex(_cursor, "playlist_catchup_template");
            int _cursorIndexOfHasSection = CursorUtil.getColumnIndex(_cursor, "playlist_is_normalizeicon");
            int _cursorIndexOfValue2 = CursorUtil.getColumnIndex(_cursor, "playlist_player_mode");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "options");
            // Sized to the number of dashboard channels.
            List list = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ChannelInfo channelInfo_tmp = null;
                // Same NULL test as the other readers before ChannelInfo is built.
                if (!_cursor.isNull(_cursorIndexOfGroup) || !_cursor.isNull(_cursorIndexOfTitle) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfLogo)) {
                    channelInfo_tmp = new ChannelInfo();
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        channelInfo_tmp.group = null;
                    } else {
                        channelInfo_tmp.group = _cursor.getString(_cursorIndexOfGroup);
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        channelInfo_tmp.title = null;
                    } else {
                        channelInfo_tmp.title = _cursor.getString(_cursorIndexOfTitle);
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        channelInfo_tmp.url = null;
                    } else {
                        channelInfo_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfLogo)) {
                        channelInfo_tmp.logo = null;
                    } else {
                        channelInfo_tmp.logo = _cursor.getString(_cursorIndexOfLogo);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // The channel's catchup object is present when any catchup column is set.
                if (!_cursor.isNull(_cursorIndexOfModeFlag) || !_cursor.isNull(_cursorIndexOfModeName) || !_cursor.isNull(_cursorIndexOfDays) || !_cursor.isNull(_cursorIndexOfCustomUrl)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                StreamSource streamSource_tmp = null;
                // A StreamSource needs at least one of url, user_agent or referrer.
                if (!_cursor.isNull(_cursorIndexOfUrl2) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl2)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl2);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // playerOption is built only for a non-NULL player_mode.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfValue);
                    }
                }
                CatchupSettings catchupSettings_tmp_1 = null;
                // The playlist's catchup values from the aliased columns.
                if (!_cursor.isNull(_cursorIndexOfModeFlag2) || !_cursor.isNull(_cursorIndexOfModeName2) || !_cursor.isNull(_cursorIndexOfDays2) || !_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                    catchupSettings_tmp_1 = new CatchupSettings();
                    catchupSettings_tmp_1.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag2);
                    if (_cursor.isNull(_cursorIndexOfModeName2)) {
                        catchupSettings_tmp_1.modeName = null;
                    } else {
                        catchupSettings_tmp_1.modeName = _cursor.getString(_cursorIndexOfModeName2);
                    }
                    catchupSettings_tmp_1.days = _cursor.getInt(_cursorIndexOfDays2);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl2)) {
                        catchupSettings_tmp_1.customUrl = null;
                    } else {
                        catchupSettings_tmp_1.customUrl = _cursor.getString(_cursorIndexOfCustomUrl2);
                    }
                }
                PlayerSetting playerSetting_tmp_1 = null;
                // The playlist's player_mode for channelInfo2.
                if (!_cursor.isNull(_cursorIndexOfValue2)) {
                    playerSetting_tmp_1 = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue2)) {
                        playerSetting_tmp_1.value = null;
                    } else {
                        playerSetting_tmp_1.value = _cursor.getString(_cursorIndexOfValue2);
                    }
                }
                // One item per dashboard channel.
                ProgramListItem _item = new ProgramListItem();
                _item.channelKey = _cursor.getLong(_cursorIndexOfId);
                _item.databaseId = _cursor.getLong(_cursorIndexOfSidPlaylist);
                if (_cursor.isNull(_cursorIndexOfTvgName)) {
                    _item.tvgName = null;
                } else {
                    _item.tvgName = _cursor.getString(_cursorIndexOfTvgName);
                }
                if (_cursor.isNull(_cursorIndexOfTvgId)) {
                    _item.tvgId = null;
                } else {
                    _item.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                }
                if (_cursor.isNull(_cursorIndexOfGroupTitle)) {
                    _item.groupTitle = null;
                } else {
                    _item.groupTitle = _cursor.getString(_cursorIndexOfGroupTitle);
                }
                if (_cursor.isNull(_cursorIndexOfCustomName)) {
                    _item.customName = null;
                } else {
                    _item.customName = _cursor.getString(_cursorIndexOfCustomName);
                }
                if (_cursor.isNull(_cursorIndexOfCustomIcon)) {
                    _item.customIcon = null;
                } else {
                    _item.customIcon = _cursor.getString(_cursorIndexOfCustomIcon);
                }
                // False unless the playlist's normalize-icon flag is non-zero.
                boolean z_tmp = false;
                int _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                _item.hidden = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfLocalBookmark);
                _item.localBookmark = _tmp_1 != 0;
                _item.globalBookmarkId = _cursor.getLong(_cursorIndexOfGlobalBookmarkId);
                _item.localIndex = _cursor.getInt(_cursorIndexOfLocalIndex);
                _item.globalIndex = _cursor.getInt(_cursorIndexOfGlobalIndex);
                _item.epgIndex = _cursor.getInt(_cursorIndexOfEpgIndex);
                _item.localOrder = _cursor.getInt(_cursorIndexOfLocalOrder);
                _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _item.lastOpenedTime = _cursor.getLong(_cursorIndexOfLastOpenedTime);
                _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _item.epgChannelId = _cursor.getLong(_cursorIndexOfEpgChannelId);
                if (_cursor.isNull(_cursorIndexOfEpgChannelName)) {
                    _item.epgChannelName = null;
                } else {
                    _item.epgChannelName = _cursor.getString(_cursorIndexOfEpgChannelName);
                }
                int _tmp_2 = _cursor.getInt(_cursorIndexOfOnDashboard);
                // Always true here, since the query matched user_isdashboard=1.
                _item.onDashboard = _tmp_2 != 0;
                _item.catchupState = _cursor.getInt(_cursorIndexOfCatchupState);
                if (_cursor.isNull(_cursorIndexOfPlayerType)) {
                    _item.playerType = null;
                } else {
                    _item.playerType = _cursor.getString(_cursorIndexOfPlayerType);
                }
                _item.epgLinkCount = _cursor.getInt(_cursorIndexOfEpgLinkCount);
                // sid is restored through setSid.
                _item.setSid(_cursor.getLong(_cursorIndexOfSid));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                if (_cursor.isNull(_cursorIndexOfSortKey)) {
                    _item.sortKey = null;
                } else {
                    _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
                }
                int _tmp_3 = _cursor.getInt(_cursorIndexOfHasSection);
                if (_tmp_3 != 0) {
                    z_tmp = true;
                }
                _item.hasSection = z_tmp;
                // stateFilter comes from the playlist's options through the converter.
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _item.stateFilter = EpgConverters.toLabel(null);
                } else {
                    _item.stateFilter = EpgConverters.toLabel(_cursor.getString(_cursorIndexOfLabel));
                }
                _item.channelInfo = channelInfo_tmp;
                _item.catchup = catchupSettings_tmp;
                _item.stream = streamSource_tmp;
                _item.playerOption = playerSetting_tmp;
                // The playlist-level catchup is stored in filter.
                _item.filter = catchupSettings_tmp_1;
                _item.channelInfo2 = playerSetting_tmp_1;
                list.add(_item);
            }
            // Empty when no channel is on the dashboard.
            return list;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns plain PlaylistChannel rows whose sync_time is above -1, without any playlist data.
     */
    @Override
    public List getSyncedChannels() {
        // Rows with sync_time of -1 or lower are left out; every reset statement sets sync_time to
        // 0, so reset rows are still returned.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist_channels WHERE sync_time>-1", 0);
        // Throws inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndex(_cursor, "sid_playlist");
            int _cursorIndexOfTvgName = CursorUtil.getColumnIndex(_cursor, "tvg_name");
            int _cursorIndexOfTvgId = CursorUtil.getColumnIndex(_cursor, "tvg_id");
            int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndex(_cursor, "group_title");
            int _cursorIndexOfCustomName = CursorUtil.getColumnIndex(_cursor, "user_name");
            int _cursorIndexOfCustomIcon = CursorUtil.getColumnIndex(_cursor, "user_icon_url");
            int _cursorIndexOfIsHidden = CursorUtil.getColumnIndex(_cursor, "user_ishide");
            int _cursorIndexOfLocalBookmark = CursorUtil.getColumnIndex(_cursor, "user_bookmark_local");
            int _cursorIndexOfGlobalBookmarkId = CursorUtil.getColumnIndex(_cursor, "user_bookmark_global");
            int _cursorIndexOfLocalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_order");
            int _cursorIndexOfGlobalIndex = CursorUtil.getColumnIndex(_cursor, "user_bookmark_list_order");
            int _cursorIndexOfEpgIndex = CursorUtil.getColumnIndex(_cursor, "user_order");
            int _cursorIndexOfLocalOrder = CursorUtil.getColumnIndex(_cursor, "user_order_local");
            int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndex(_cursor, "user_order_group");
            int _cursorIndexOfLastOpenedTime = CursorUtil.getColumnIndex(_cursor, "user_use_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndex(_cursor, "user_use_count");
            int _cursorIndexOfEpgChannelId = CursorUtil.getColumnIndex(_cursor, "user_sid_epg");
            int _cursorIndexOfEpgChannelName = CursorUtil.getColumnIndex(_cursor, "user_id_epgchannel");
            int _cursorIndexOfOnDashboard = CursorUtil.getColumnIndex(_cursor, "user_isdashboard");
            int _cursorIndexOfCatchupState = CursorUtil.getColumnIndex(_cursor, "user_catchupstate");
            int _cursorIndexOfPlayerType = CursorUtil.getColumnIndex(_cursor, "user_aspect");
            int _cursorIndexOfEpgLinkCount = CursorUtil.getColumnIndex(_cursor, "tvhome_order");
            int _cursorIndexOfSid = CursorUtil.getColumnIndex(_cursor, "sid");
            int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            int _cursorIndexOfGroup = CursorUtil.getColumnIndex(_cursor, "gid_channel");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "name");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "name_low");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndex(_cursor, "icon_url");
            int _cursorIndexOfModeFlag = CursorUtil.getColumnIndex(_cursor, "catchup_state");
            int _cursorIndexOfModeName = CursorUtil.getColumnIndex(_cursor, "mode_catchup");
            int _cursorIndexOfDays = CursorUtil.getColumnIndex(_cursor, "catchup_days");
            int _cursorIndexOfCustomUrl = CursorUtil.getColumnIndex(_cursor, "catchup_template");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndex(_cursor, "url");
            int _cursorIndexOfUserAgent = CursorUtil.getColumnIndex(_cursor, "user_agent");
            int _cursorIndexOfReferer = CursorUtil.getColumnIndex(_cursor, "referrer");
            int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "player_mode");
            // Sized to the number of matching channels.
            List list = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ChannelInfo channelInfo_tmp = null;
                // ChannelInfo appears only when at least one of its four columns holds data.
                if (!_cursor.isNull(_cursorIndexOfGroup) || !_cursor.isNull(_cursorIndexOfTitle) || !_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfLogo)) {
                    channelInfo_tmp = new ChannelInfo();
                    if (_cursor.isNull(_cursorIndexOfGroup)) {
                        channelInfo_tmp.group = null;
                    } else {
                        channelInfo_tmp.group = _cursor.getString(_cursorIndexOfGroup);
                    }
                    if (_cursor.isNull(_cursorIndexOfTitle)) {
                        channelInfo_tmp.title = null;
                    } else {
                        channelInfo_tmp.title = _cursor.getString(_cursorIndexOfTitle);
                    }
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        channelInfo_tmp.url = null;
                    } else {
                        channelInfo_tmp.url = _cursor.getString(_cursorIndexOfUrl);
                    }
                    if (_cursor.isNull(_cursorIndexOfLogo)) {
                        channelInfo_tmp.logo = null;
                    } else {
                        channelInfo_tmp.logo = _cursor.getString(_cursorIndexOfLogo);
                    }
                }
                CatchupSettings catchupSettings_tmp = null;
                // Catchup settings are rebuilt when any catchup column is non-NULL.
                if (!_cursor.isNull(_cursorIndexOfModeFlag) || !_cursor.isNull(_cursorIndexOfModeName) || !_cursor.isNull(_cursorIndexOfDays) || !_cursor.isNull(_cursorIndexOfCustomUrl)) {
                    catchupSettings_tmp = new CatchupSettings();
                    catchupSettings_tmp.modeFlag = _cursor.getInt(_cursorIndexOfModeFlag);
                    if (_cursor.isNull(_cursorIndexOfModeName)) {
                        catchupSettings_tmp.modeName = null;
                    } else {
                        catchupSettings_tmp.modeName = _cursor.getString(_cursorIndexOfModeName);
                    }
                    catchupSettings_tmp.days = _cursor.getInt(_cursorIndexOfDays);
                    if (_cursor.isNull(_cursorIndexOfCustomUrl)) {
                        catchupSettings_tmp.customUrl = null;
                    } else {
                        catchupSettings_tmp.customUrl = _cursor.getString(_cursorIndexOfCustomUrl);
                    }
                }
                StreamSource streamSource_tmp = null;
                // A StreamSource is created only if one of the stream columns is present.
                if (!_cursor.isNull(_cursorIndexOfUrl2) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferer)) {
                    streamSource_tmp = new StreamSource();
                    if (_cursor.isNull(_cursorIndexOfUrl2)) {
                        streamSource_tmp.url = null;
                    } else {
                        streamSource_tmp.url = _cursor.getString(_cursorIndexOfUrl2);
                    }
                    if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                        streamSource_tmp.userAgent = null;
                    } else {
                        streamSource_tmp.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                    }
                    if (_cursor.isNull(_cursorIndexOfReferer)) {
                        streamSource_tmp.referer = null;
                    } else {
                        streamSource_tmp.referer = _cursor.getString(_cursorIndexOfReferer);
                    }
                }
                PlayerSetting playerSetting_tmp = null;
                // player_mode is wrapped only when it is not NULL.
                if (!_cursor.isNull(_cursorIndexOfValue)) {
                    playerSetting_tmp = new PlayerSetting();
                    if (_cursor.isNull(_cursorIndexOfValue)) {
                        playerSetting_tmp.value = null;
                    } else {
                        playerSetting_tmp.value = _cursor.getString(_cursorIndexOfValue);
                    }
                }
                // PlaylistChannel, not ProgramListItem, because no playlist columns were selected.
                PlaylistChannel _item = new PlaylistChannel();
                _item.channelKey = _cursor.getLong(_cursorIndexOfId);
                _item.databaseId = _cursor.getLong(_cursorIndexOfSidPlaylist);
                if (_cursor.isNull(_cursorIndexOfTvgName)) {
                    _item.tvgName = null;
                } else {
                    _item.tvgName = _cursor.getString(_cursorIndexOfTvgName);
                }
                if (_cursor.isNull(_cursorIndexOfTvgId)) {
                    _item.tvgId = null;
                } else {
                    _item.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                }
                if (_cursor.isNull(_cursorIndexOfGroupTitle)) {
                    _item.groupTitle = null;
                } else {
                    _item.groupTitle = _cursor.getString(_cursorIndexOfGroupTitle);
                }
                if (_cursor.isNull(_cursorIndexOfCustomName)) {
                    _item.customName = null;
                } else {
                    _item.customName = _cursor.getString(_cursorIndexOfCustomName);
                }
                if (_cursor.isNull(_cursorIndexOfCustomIcon)) {
                    _item.customIcon = null;
                } else {
                    _item.customIcon = _cursor.getString(_cursorIndexOfCustomIcon);
                }
                int _tmp = _cursor.getInt(_cursorIndexOfIsHidden);
                _item.hidden = _tmp != 0;
                int _tmp_1 = _cursor.getInt(_cursorIndexOfLocalBookmark);
                _item.localBookmark = _tmp_1 != 0;
                _item.globalBookmarkId = _cursor.getLong(_cursorIndexOfGlobalBookmarkId);
                _item.localIndex = _cursor.getInt(_cursorIndexOfLocalIndex);
                _item.globalIndex = _cursor.getInt(_cursorIndexOfGlobalIndex);
                _item.epgIndex = _cursor.getInt(_cursorIndexOfEpgIndex);
                _item.localOrder = _cursor.getInt(_cursorIndexOfLocalOrder);
                _item.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _item.lastOpenedTime = _cursor.getLong(_cursorIndexOfLastOpenedTime);
                _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _item.epgChannelId = _cursor.getLong(_cursorIndexOfEpgChannelId);
                if (_cursor.isNull(_cursorIndexOfEpgChannelName)) {
                    _item.epgChannelName = null;
                } else {
                    _item.epgChannelName = _cursor.getString(_cursorIndexOfEpgChannelName);
                }
                int _tmp_2 = _cursor.getInt(_cursorIndexOfOnDashboard);
                _item.onDashboard = _tmp_2 != 0;
                _item.catchupState = _cursor.getInt(_cursorIndexOfCatchupState);
                if (_cursor.isNull(_cursorIndexOfPlayerType)) {
                    _item.playerType = null;
                } else {
                    _item.playerType = _cursor.getString(_cursorIndexOfPlayerType);
                }
                // tvhome_order goes into epgLinkCount.
                _item.epgLinkCount = _cursor.getInt(_cursorIndexOfEpgLinkCount);
                // sid is restored through setSid, pairing with the getId() value the binders
                // write.
                _item.setSid(_cursor.getLong(_cursorIndexOfSid));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _item.channelInfo = channelInfo_tmp;
                _item.catchup = catchupSettings_tmp;
                _item.stream = streamSource_tmp;
                _item.playerOption = playerSetting_tmp;
                list.add(_item);
            }
            // An empty list when no row has sync_time above -1.
            return list;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts or replaces one channel inside its own transaction.
     */
    @Override
    public void insertChannel2(PlaylistChannel channel) {
        // Throws if called inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Uses the INSERT OR REPLACE adapter, so a channel whose id already exists overwrites
            // that row.
            this.insertAdapter.insert(channel);
            // Marking success before endTransaction is what makes the insert commit; an exception
            // skips it and the insert is rolled back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts or replaces a list of channels in one transaction.
     */
    @Override
    public void insertChannels2(List channels) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All channels are written inside a single transaction, so if one insert throws, none
            // of the list is kept.
            this.insertAdapter.insert(channels);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs the inherited deleteChannelsByGroup inside a transaction, so all its writes commit
     * together or roll back together if it throws.
     */
    @Override
    public void deleteChannelsByGroup(long sid) {
        this.database.beginTransaction();
        try {
            // When a caller already holds a transaction, this nests inside it and the outer one
            // decides the final commit.
            super.deleteChannelsByGroup(sid);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Updates a list of channels in one transaction and returns how many rows changed.
     */
    @Override
    public int updateChannels(List channels) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple adds up the rows changed per channel; a channel whose id matches no
            // row adds 0. For example, three channels of which one has no row give 2.
            int _total = this.updateAdapter.handleMultiple(channels);
            // Success is marked before the count is returned, so the finally commits the updates.
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs the playlist-wide user reset for the given playlist sid inside a transaction.
     */
    @Override
    public void resetSyncByPlaylist(long sid) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.resetByPlaylistStatement.acquire();
        // The sid here is the playlist sid matched against sid_playlist, not a channel sid.
        _stmt.bindLong(1, sid);
        try {
            this.database.beginTransaction();
            try {
                // A playlist with no channels changes no rows and is not an error.
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // The shared statement is handed back even if the update or the transaction fails.
            this.resetByPlaylistStatement.release(_stmt);
        }
    }

    /**
     * Runs the single-channel reset, including bookmark and dashboard flags, for the channel with
     * this sid.
     */
    @Override
    public void resetBookmarkBySid(long sid) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.resetBySidStatement.acquire();
        // The sid is matched against each channel's sid column.
        _stmt.bindLong(1, sid);
        try {
            this.database.beginTransaction();
            try {
                // An unknown sid changes nothing.
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // Releases the shared statement on every path.
            this.resetBySidStatement.release(_stmt);
        }
    }

    /**
     * Runs the inherited replaceChannels inside one transaction, so all its writes commit or roll
     * back together.
     */
    @Override
    public void replaceChannels(long sid, Playlist playlist) {
        this.database.beginTransaction();
        try {
            // If the inherited code throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back.
            super.replaceChannels(sid, playlist);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites one existing channel row by id inside a transaction.
     */
    @Override
    public void updateChannel(PlaylistChannel channel) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The returned count is ignored, so a channel with no matching row is silently left
            // unwritten.
            this.updateAdapter.handle(channel);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes the user-editable fields of the channel with this sid in one statement and
     * transaction.
     */
    @Override
    public void updateUserSettings(long sid, String name, String icon, boolean hidden, boolean localBookmark, long globalBookmarkId, int bookmarkOrder, int bookmarkListOrder, long lastOpenedTime, int useCount, int order, long epgChannelId, String epgChannelName, boolean onDashboard, int catchupState) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateUserSettingsStatement.acquire();
        // Booleans become 1 or 0, as in the binders.
        _stmt.bindLong(1, hidden ? 1 : 0);
        if (name == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, name);
        }
        // order is widened once to long for bindLong and reused for both of the user_order
        // placeholders.
        long _order = order;
        _stmt.bindLong(3, _order);
        if (icon == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, icon);
        }
        _stmt.bindLong(5, localBookmark ? 1 : 0);
        // -1 here takes the channel out of getBookmarks, because that query skips -1.
        _stmt.bindLong(6, globalBookmarkId);
        _stmt.bindLong(7, bookmarkOrder);
        _stmt.bindLong(8, bookmarkListOrder);
        // user_order appears twice in the statement and takes the same value
        _stmt.bindLong(9, _order);
        // lastOpenedTime goes to user_use_time; 0 removes the channel from getRecentlyUsed.
        _stmt.bindLong(10, lastOpenedTime);
        _stmt.bindLong(11, useCount);
        // epgChannelId fills user_sid_epg and epgChannelName fills user_id_epgchannel at
        // placeholder 14.
        _stmt.bindLong(12, epgChannelId);
        _stmt.bindLong(13, onDashboard ? 1 : 0);
        if (epgChannelName == null) {
            _stmt.bindNull(14);
        } else {
            _stmt.bindString(14, epgChannelName);
        }
        _stmt.bindLong(15, catchupState);
        // The sid is bound last, for the WHERE clause; an unmatched sid updates no row.
        _stmt.bindLong(16, sid);
        try {
            // The transaction starts only after all sixteen values are bound.
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // Releases the shared statement whether or not the update succeeded.
            this.updateUserSettingsStatement.release(_stmt);
        }
    }

    /**
     * Loads the channels of every playlist keyed in the map into its list,
     * splitting the keys into batches of at most 999.
     */
    public final void fillChannels(LongSparseArray _map) {
        // An empty map needs no query, so the method returns without touching the database.
        if (_map.isEmpty()) {
            return;
        }
        // More than 999 keys would need more than 999 bound parameters in the IN list, which
        // exceeds SQLite's default limit, so the map is handed to BatchFetcher.
        if (_map.size() > 999) {
            BatchFetcher.fetchSparseBatches(_map, true, _batch -> {
                // Each batch is passed back into this method; a batch of 999 keys or fewer goes
                // straight to the single query below.
                fillChannels((LongSparseArray) _batch);
                return Unit.INSTANCE;
            });
            // Nothing is left to do here once every batch has filled its lists.
            return;
        }
        StringBuilder _stringBuilder = SqlUtils.newBuilder();
        // The column list is explicit and fixed, so the positional reads further down (0 for id
        // through 36 for player_mode) stay valid; reordering this list breaks them.
        _stringBuilder.append("SELECT `id`,`sid_playlist`,`tvg_name`,`tvg_id`,`group_title`,`user_name`,`user_icon_url`,`user_ishide`,`user_bookmark_local`,`user_bookmark_global`,`user_bookmark_order`,`user_bookmark_list_order`,`user_order`,`user_order_local`,`user_order_group`,`user_use_time`,`user_use_count`,`user_sid_epg`,`user_id_epgchannel`,`user_isdashboard`,`user_catchupstate`,`user_aspect`,`tvhome_order`,`sid`,`sync_time`,`gid_channel`,`name`,`name_low`,`icon_url`,`catchup_state`,`mode_catchup`,`catchup_days`,`catchup_template`,`url`,`user_agent`,`referrer`,`player_mode` FROM `playlist_channels` WHERE `sid_playlist` IN (");
        // One placeholder per key in the map, and the loop below binds exactly that many values.
        int _inputSize = _map.size();
        SqlUtils.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // The query object is acquired with as many arguments as there are keys.
        RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        // Keys are bound in keyAt order starting at index 1; for example, keys 7 and 12 give IN
        // (?,?) bound with 7 and then 12.
        for (int _i = 0; _i < _map.size(); _i++) {
            long _item = _map.keyAt(_i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        Cursor _cursor = DbUtil.query(this.database, _stmt, false, null);
        try {
            // getOptionalColumnIndex returns -1 when the column is absent, and the check below
            // relies on that.
            int _itemKeyIndex = CursorUtil.getOptionalColumnIndex(_cursor, "sid_playlist");
            // Without a sid_playlist column no row can be matched to a list, so nothing is filled;
            // the finally still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            // Rows come back in no set order because the query has no ORDER BY, so each list
            // receives its channels in the order the database returns them.
            while (_cursor.moveToNext()) {
                long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Looks up the list for this row's playlist; only keys placed in the map have one.
                ArrayList tmpRelation = (ArrayList) _map.get(_tmpKey);
                // A row whose sid_playlist has no list in the map is skipped.
                if (tmpRelation != null) {
                    ChannelInfo _tmpChannelInfo = null;
                    // Positions 25 to 28 are gid_channel, name, name_low and icon_url in the
                    // SELECT list, the same four columns the named readers use for ChannelInfo.
                    if (!_cursor.isNull(25) || !_cursor.isNull(26) || !_cursor.isNull(27) || !_cursor.isNull(28)) {
                        _tmpChannelInfo = new ChannelInfo();
                        if (_cursor.isNull(25)) {
                            _tmpChannelInfo.group = null;
                        } else {
                            _tmpChannelInfo.group = _cursor.getString(25);
                        }
                        if (_cursor.isNull(26)) {
                            _tmpChannelInfo.title = null;
                        } else {
                            _tmpChannelInfo.title = _cursor.getString(26);
                        }
                        if (_cursor.isNull(27)) {
                            _tmpChannelInfo.url = null;
                        } else {
                            _tmpChannelInfo.url = _cursor.getString(27);
                        }
                        if (_cursor.isNull(28)) {
                            _tmpChannelInfo.logo = null;
                        } else {
                            _tmpChannelInfo.logo = _cursor.getString(28);
                        }
                    }
                    CatchupSettings _tmpCatchup = null;
                    // Positions 29 to 32 are catchup_state, mode_catchup, catchup_days and
                    // catchup_template.
                    if (!_cursor.isNull(29) || !_cursor.isNull(30) || !_cursor.isNull(31) || !_cursor.isNull(32)) {
                        _tmpCatchup = new CatchupSettings();
                        _tmpCatchup.modeFlag = _cursor.getInt(29);
                        if (_cursor.isNull(30)) {
                            _tmpCatchup.modeName = null;
                        } else {
                            _tmpCatchup.modeName = _cursor.getString(30);
                        }
                        _tmpCatchup.days = _cursor.getInt(31);
                        if (_cursor.isNull(32)) {
                            _tmpCatchup.customUrl = null;
                        } else {
                            _tmpCatchup.customUrl = _cursor.getString(32);
                        }
                    }
                    StreamSource _tmpStream = null;
                    // Positions 33 to 35 are url, user_agent and referrer.
                    if (!_cursor.isNull(33) || !_cursor.isNull(34) || !_cursor.isNull(35)) {
                        _tmpStream = new StreamSource();
                        if (_cursor.isNull(33)) {
                            _tmpStream.url = null;
                        } else {
                            _tmpStream.url = _cursor.getString(33);
                        }
                        if (_cursor.isNull(34)) {
                            _tmpStream.userAgent = null;
                        } else {
                            _tmpStream.userAgent = _cursor.getString(34);
                        }
                        if (_cursor.isNull(35)) {
                            _tmpStream.referer = null;
                        } else {
                            _tmpStream.referer = _cursor.getString(35);
                        }
                    }
                    PlayerSetting _tmpPlayerOption = null;
                    // Position 36 is player_mode, the last selected column.
                    if (!_cursor.isNull(36)) {
                        _tmpPlayerOption = new PlayerSetting();
                        if (_cursor.isNull(36)) {
                            _tmpPlayerOption.value = null;
                        } else {
                            _tmpPlayerOption.value = _cursor.getString(36);
                        }
                    }
                    // Each row becomes a new PlaylistChannel; playlist fields are not part of this
                    // result.
                    PlaylistChannel _item_1 = new PlaylistChannel();
                    // Positions 0 to 24 follow the first 25 columns of the SELECT list, from id
                    // through sync_time.
                    _item_1.channelKey = _cursor.getLong(0);
                    _item_1.databaseId = _cursor.getLong(1);
                    if (_cursor.isNull(2)) {
                        _item_1.tvgName = null;
                    } else {
                        _item_1.tvgName = _cursor.getString(2);
                    }
                    if (_cursor.isNull(3)) {
                        _item_1.tvgId = null;
                    } else {
                        _item_1.tvgId = _cursor.getString(3);
                    }
                    if (_cursor.isNull(4)) {
                        _item_1.groupTitle = null;
                    } else {
                        _item_1.groupTitle = _cursor.getString(4);
                    }
                    if (_cursor.isNull(5)) {
                        _item_1.customName = null;
                    } else {
                        _item_1.customName = _cursor.getString(5);
                    }
                    if (_cursor.isNull(6)) {
                        _item_1.customIcon = null;
                    } else {
                        _item_1.customIcon = _cursor.getString(6);
                    }
                    // Boolean columns at positions 7, 8 and 19 read as true for any non-zero
                    // value.
                    _item_1.hidden = _cursor.getInt(7) != 0;
                    _item_1.localBookmark = _cursor.getInt(8) != 0;
                    _item_1.globalBookmarkId = _cursor.getLong(9);
                    _item_1.localIndex = _cursor.getInt(10);
                    _item_1.globalIndex = _cursor.getInt(11);
                    _item_1.epgIndex = _cursor.getInt(12);
                    _item_1.localOrder = _cursor.getInt(13);
                    _item_1.groupOrder = _cursor.getInt(14);
                    _item_1.lastOpenedTime = _cursor.getLong(15);
                    _item_1.useCount = _cursor.getInt(16);
                    _item_1.epgChannelId = _cursor.getLong(17);
                    if (_cursor.isNull(18)) {
                        _item_1.epgChannelName = null;
                    } else {
                        _item_1.epgChannelName = _cursor.getString(18);
                    }
                    _item_1.onDashboard = _cursor.getInt(19) != 0;
                    _item_1.catchupState = _cursor.getInt(20);
                    if (_cursor.isNull(21)) {
                        _item_1.playerType = null;
                    } else {
                        _item_1.playerType = _cursor.getString(21);
                    }
                    // Position 22 is tvhome_order, read into epgLinkCount as in the named readers.
                    _item_1.epgLinkCount = _cursor.getInt(22);
                    // Position 23 is sid, restored through setSid.
                    _item_1.setSid(_cursor.getLong(23));
                    _item_1.syncTime = _cursor.getLong(24);
                    _item_1.channelInfo = _tmpChannelInfo;
                    _item_1.catchup = _tmpCatchup;
                    _item_1.stream = _tmpStream;
                    _item_1.playerOption = _tmpPlayerOption;
                    // Appends to the caller's list in place, so the ArrayList held in the map is
                    // the one that gets filled.
                    tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The cursor is closed on every path, including the early return for a missing column.
            _cursor.close();
        }
    }

    /**
     * Clears every channel's use time in one transaction, leaving getRecentlyUsed empty.
     */
    @Override
    public void resetUseTimes() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement has no parameters to bind.
        SupportSQLiteStatement _stmt = this.resetUseTimesStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                // Every row is updated, so the cost grows with the size of the table.
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // The statement goes back to its pool even if the update throws.
            this.resetUseTimesStatement.release(_stmt);
        }
    }

    /**
     * Removes every channel from the given global bookmark list in one transaction.
     */
    @Override
    public void resetBookmark(long globalBookmarkId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.clearBookmarkStatement.acquire();
        // The id is matched against user_bookmark_global; an id no channel uses changes nothing.
        _stmt.bindLong(1, globalBookmarkId);
        try {
            this.database.beginTransaction();
            try {
                // Matching rows get -1 and sync_time 0, so they vanish from getBookmarks and
                // getBookmarksByGlobal.
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // Releases the shared statement on every path.
            this.clearBookmarkStatement.release(_stmt);
        }
    }
}
