/*
 * Runs three blocking keyword searches against Room's SQLite database and turns each result row
 * into a freshly built model object. Each search follows the same order: acquire a pooled
 * statement, bind the search value, check that no suspending transaction is open, run the query,
 * resolve every column index once, and then walk the rows. For each row the nested embedded
 * objects are built first and attached to the outer item last. An embedded object is left null
 * when every one of its columns is NULL. The cursor is closed and the statement released in a
 * finally block, so this also happens when mapping throws. The only shared state is the database
 * reference passed to the constructor.
 */
package app.epg.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.catchup.CatchupSettings;
import app.epg.convert.EpgConverters;
import app.defaults.PlayerSetting;
import app.defaults.Millis;
import app.defaults.ChannelKey;
import app.defaults.ChannelInfo;
import app.defaults.StreamSource;
import app.defaults.TagSet;
import app.model.ProgramListItem;
import app.model.ProgramReminder;
import app.model.ReminderProgram;

/**
 * Overrides LookupDao's lookups with synchronous queries that run on the caller's thread. Each
 * query returns a new raw ArrayList, which is empty when no row matches.
 */
public final class PlaylistDao extends LookupDao {
  /**
   * Every query in this class runs through this database. It is assigned once in the constructor
   * and never replaced.
   */
  public final RoomDatabase database;

  /**
   * Only stores the database; no query runs until one of the lookup methods is called.
   */
  public PlaylistDao(RoomDatabase database) {
    this.database = database;
  }

  /**
   * Returns the shared immutable empty list, so a caller that tries to add to it gets an
   * UnsupportedOperationException. EpgConverters is called statically below rather than being
   * listed here.
   */
  public static List getRequiredClasses() {
    return Collections.emptyList();
  }

  // Channels whose lower-case name contains the key, joined with their playlist.
  // Embedded objects stay null when all of their columns are null.
  @Override
  public List queryByKey(String key) {
    // The comma-separated FROM with p.sid=pc.sid_playlist is an inner join, so a channel whose
    // playlist row is missing is dropped. Playlist columns are selected only under playlist_
    // aliases, which leaves "name", "sid" and the catchup columns below resolving to the channel
    // table's own values. The key is not lowered here; SQLite's LIKE ignores ASCII case by
    // default. A % or _ inside the key acts as a wildcard. For example, key "news" matches
    // name_low "bbc news 24". A null key makes '%' || NULL || '%' evaluate to NULL, so no row
    // matches and the list is empty.
    final String _sql = "SELECT pc.*, p.name playlist_name, p.catchup_state playlist_catchup_state, p.mode_catchup playlist_mode_catchup, p.catchup_days playlist_catchup_days, p.catchup_template playlist_catchup_template, p.is_normalizeicon playlist_is_normalizeicon, p.options FROM playlist_channels pc, playlists p WHERE p.sid=pc.sid_playlist AND pc.name_low LIKE '%' || ? || '%' ORDER BY pc.name, p.name";
    // The 1 is the number of ? placeholders. RoomSQLiteQuery objects come from a shared pool, so
    // this one must be released exactly once, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as SQL NULL instead of throwing, which leads to the empty result
    // described above.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Room throws here when this blocking query is issued while a suspending transaction is open,
    // instead of letting it run outside that transaction.
    database.assertNotSuspendingTransaction();
    // maybeCopy is false, so the returned cursor reads the database directly and is not copied
    // into memory first. The null cancellation signal means the query cannot be cancelled once
    // started.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop. If any column is absent from the
      // result, getColumnIndexOrThrow throws IllegalArgumentException before a single row is
      // mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSidPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "sid_playlist");
      final int _cursorIndexOfTvgName = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_name");
      final int _cursorIndexOfTvgId = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_id");
      final int _cursorIndexOfGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "group_title");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfUserIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_icon_url");
      final int _cursorIndexOfUserIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "user_ishide");
      final int _cursorIndexOfUserBookmarkLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bookmark_local");
      final int _cursorIndexOfUserBookmarkGlobal = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bookmark_global");
      final int _cursorIndexOfUserBookmarkOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bookmark_order");
      final int _cursorIndexOfUserBookmarkListOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "user_bookmark_list_order");
      final int _cursorIndexOfUserOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "user_order");
      final int _cursorIndexOfUserOrderLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "user_order_local");
      final int _cursorIndexOfUserOrderGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "user_order_group");
      final int _cursorIndexOfUserUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_use_time");
      final int _cursorIndexOfUserUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "user_use_count");
      final int _cursorIndexOfUserSidEpg = CursorUtil.getColumnIndexOrThrow(_cursor, "user_sid_epg");
      final int _cursorIndexOfUserIdEpgchannel = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id_epgchannel");
      final int _cursorIndexOfUserIsDashboard = CursorUtil.getColumnIndexOrThrow(_cursor, "user_isdashboard");
      final int _cursorIndexOfUserCatchupState = CursorUtil.getColumnIndexOrThrow(_cursor, "user_catchupstate");
      final int _cursorIndexOfUserAspect = CursorUtil.getColumnIndexOrThrow(_cursor, "user_aspect");
      final int _cursorIndexOfTvhomeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tvhome_order");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_time");
      final int _cursorIndexOfGidChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "gid_channel");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameLow = CursorUtil.getColumnIndexOrThrow(_cursor, "name_low");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfCatchupState = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_state");
      final int _cursorIndexOfModeCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "mode_catchup");
      final int _cursorIndexOfCatchupDays = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_days");
      final int _cursorIndexOfCatchupTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_template");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agent");
      final int _cursorIndexOfReferrer = CursorUtil.getColumnIndexOrThrow(_cursor, "referrer");
      final int _cursorIndexOfPlayerMode = CursorUtil.getColumnIndexOrThrow(_cursor, "player_mode");
      final int _cursorIndexOfPlaylistName = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_name");
      final int _cursorIndexOfPlaylistCatchupState = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_catchup_state");
      final int _cursorIndexOfPlaylistModeCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_mode_catchup");
      final int _cursorIndexOfPlaylistCatchupDays = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_catchup_days");
      final int _cursorIndexOfPlaylistCatchupTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_catchup_template");
      final int _cursorIndexOfPlaylistIsNormalizeicon = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_is_normalizeicon");
      final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
      // Presizing with getCount makes the cursor count every matching row before the loop starts.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelInfo _tmpWebInfo;
        // The ChannelInfo group has four columns. It is created when at least one of gid_channel,
        // name, name_low or icon_url is non-NULL. For example, a row with only icon_url set yields
        // a ChannelInfo whose group, title and url are null and whose logo holds the icon. Note
        // that name_low fills the url field.
        if (!(_cursor.isNull(_cursorIndexOfGidChannel) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfNameLow) && _cursor.isNull(_cursorIndexOfIconUrl))) {
          _tmpWebInfo = new ChannelInfo();
          if (_cursor.isNull(_cursorIndexOfGidChannel)) {
            _tmpWebInfo.group = null;
          } else {
            _tmpWebInfo.group = _cursor.getString(_cursorIndexOfGidChannel);
          }
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpWebInfo.title = null;
          } else {
            _tmpWebInfo.title = _cursor.getString(_cursorIndexOfName);
          }
          if (_cursor.isNull(_cursorIndexOfNameLow)) {
            _tmpWebInfo.url = null;
          } else {
            _tmpWebInfo.url = _cursor.getString(_cursorIndexOfNameLow);
          }
          if (_cursor.isNull(_cursorIndexOfIconUrl)) {
            _tmpWebInfo.logo = null;
          } else {
            _tmpWebInfo.logo = _cursor.getString(_cursorIndexOfIconUrl);
          }
        } else {
          _tmpWebInfo = null;
        }
        final CatchupSettings _tmpCatchup;
        // Created when any of the four channel-level catchup columns is set. State and days are
        // read as ints without a NULL check, while the mode and the template are kept as nullable
        // strings.
        if (!(_cursor.isNull(_cursorIndexOfCatchupState) && _cursor.isNull(_cursorIndexOfModeCatchup) && _cursor.isNull(_cursorIndexOfCatchupDays) && _cursor.isNull(_cursorIndexOfCatchupTemplate))) {
          _tmpCatchup = new CatchupSettings();
          // catchup_state goes into modeFlag and mode_catchup into modeName. Further down,
          // catchup_days goes into days and catchup_template into customUrl.
          _tmpCatchup.modeFlag = _cursor.getInt(_cursorIndexOfCatchupState);
          if (_cursor.isNull(_cursorIndexOfModeCatchup)) {
            _tmpCatchup.modeName = null;
          } else {
            _tmpCatchup.modeName = _cursor.getString(_cursorIndexOfModeCatchup);
          }
          _tmpCatchup.days = _cursor.getInt(_cursorIndexOfCatchupDays);
          if (_cursor.isNull(_cursorIndexOfCatchupTemplate)) {
            _tmpCatchup.customUrl = null;
          } else {
            _tmpCatchup.customUrl = _cursor.getString(_cursorIndexOfCatchupTemplate);
          }
        } else {
          _tmpCatchup = null;
        }
        final StreamSource _tmpSource;
        // The stream group is url, user_agent and referrer. A row with only a user agent still
        // gets a StreamSource, but with a null url.
        if (!(_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferrer))) {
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
          if (_cursor.isNull(_cursorIndexOfReferrer)) {
            _tmpSource.referer = null;
          } else {
            _tmpSource.referer = _cursor.getString(_cursorIndexOfReferrer);
          }
        } else {
          _tmpSource = null;
        }
        final PlayerSetting _tmpPlayerSettings;
        // This group has a single column, so a null player_mode is enough to leave the
        // PlayerSetting object null.
        if (!_cursor.isNull(_cursorIndexOfPlayerMode)) {
          _tmpPlayerSettings = new PlayerSetting();
          if (_cursor.isNull(_cursorIndexOfPlayerMode)) {
            _tmpPlayerSettings.value = null;
          } else {
            _tmpPlayerSettings.value = _cursor.getString(_cursorIndexOfPlayerMode);
          }
        } else {
          _tmpPlayerSettings = null;
        }
        final CatchupSettings _tmpPlaylistCatchup;
        // The playlist's own catchup settings are read from the aliased playlist_ columns. They
        // are kept apart from the channel's settings: the channel's go to item.catchup, while
        // these go to item.filter, so the caller can see both levels.
        if (!(_cursor.isNull(_cursorIndexOfPlaylistCatchupState) && _cursor.isNull(_cursorIndexOfPlaylistModeCatchup) && _cursor.isNull(_cursorIndexOfPlaylistCatchupDays) && _cursor.isNull(_cursorIndexOfPlaylistCatchupTemplate))) {
          _tmpPlaylistCatchup = new CatchupSettings();
          _tmpPlaylistCatchup.modeFlag = _cursor.getInt(_cursorIndexOfPlaylistCatchupState);
          if (_cursor.isNull(_cursorIndexOfPlaylistModeCatchup)) {
            _tmpPlaylistCatchup.modeName = null;
          } else {
            _tmpPlaylistCatchup.modeName = _cursor.getString(_cursorIndexOfPlaylistModeCatchup);
          }
          _tmpPlaylistCatchup.days = _cursor.getInt(_cursorIndexOfPlaylistCatchupDays);
          if (_cursor.isNull(_cursorIndexOfPlaylistCatchupTemplate)) {
            _tmpPlaylistCatchup.customUrl = null;
          } else {
            _tmpPlaylistCatchup.customUrl = _cursor.getString(_cursorIndexOfPlaylistCatchupTemplate);
          }
        } else {
          _tmpPlaylistCatchup = null;
        }
        final ProgramListItem _item;
        // The outer item is created only after all the embedded groups for this row have been
        // decided. They are attached at the end of the loop body.
        _item = new ProgramListItem();
        final long _tmpId;
        // The channel row id becomes channelKey, and sid_playlist, the playlist it belongs to,
        // becomes databaseId.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.channelKey = _tmpId;
        final long _tmpPlaylistSid;
        _tmpPlaylistSid = _cursor.getLong(_cursorIndexOfSidPlaylist);
        _item.databaseId = _tmpPlaylistSid;
        // Text columns are copied as they are, with NULL kept as a Java null rather than turned
        // into an empty string.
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
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.customName = null;
        } else {
          _item.customName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfUserIconUrl)) {
          _item.customIcon = null;
        } else {
          _item.customIcon = _cursor.getString(_cursorIndexOfUserIconUrl);
        }
        final boolean _tmpUserHidden;
        // SQLite has no boolean type, so any non-zero integer counts as true. For example, a
        // stored 2 gives hidden = true and 0 gives false.
        _tmpUserHidden = _cursor.getInt(_cursorIndexOfUserIsHide) != 0;
        _item.hidden = _tmpUserHidden;
        final boolean _tmpUserBookmarkLocal;
        _tmpUserBookmarkLocal = _cursor.getInt(_cursorIndexOfUserBookmarkLocal) != 0;
        _item.localBookmark = _tmpUserBookmarkLocal;
        final long _tmpUserBookmarkGlobal;
        // Bookmark and ordering columns are copied straight across: user_bookmark_global becomes
        // globalBookmarkId, user_bookmark_order becomes localIndex, user_bookmark_list_order
        // becomes globalIndex, and user_order becomes epgIndex.
        _tmpUserBookmarkGlobal = _cursor.getLong(_cursorIndexOfUserBookmarkGlobal);
        _item.globalBookmarkId = _tmpUserBookmarkGlobal;
        final int _tmpUserBookmarkOrder;
        _tmpUserBookmarkOrder = _cursor.getInt(_cursorIndexOfUserBookmarkOrder);
        _item.localIndex = _tmpUserBookmarkOrder;
        final int _tmpUserBookmarkListOrder;
        _tmpUserBookmarkListOrder = _cursor.getInt(_cursorIndexOfUserBookmarkListOrder);
        _item.globalIndex = _tmpUserBookmarkListOrder;
        final int _tmpUserOrder;
        _tmpUserOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        _item.epgIndex = _tmpUserOrder;
        final int _tmpUserOrderLocal;
        _tmpUserOrderLocal = _cursor.getInt(_cursorIndexOfUserOrderLocal);
        _item.localOrder = _tmpUserOrderLocal;
        final int _tmpUserOrderGroup;
        _tmpUserOrderGroup = _cursor.getInt(_cursorIndexOfUserOrderGroup);
        _item.groupOrder = _tmpUserOrderGroup;
        final long _tmpUserUseTime;
        // user_use_time is read as a long into lastOpenedTime and user_use_count as an int into
        // useCount. No conversion is applied to either.
        _tmpUserUseTime = _cursor.getLong(_cursorIndexOfUserUseTime);
        _item.lastOpenedTime = _tmpUserUseTime;
        final int _tmpUserUseCount;
        _tmpUserUseCount = _cursor.getInt(_cursorIndexOfUserUseCount);
        _item.useCount = _tmpUserUseCount;
        final long _tmpUserEpgSid;
        // user_sid_epg fills the numeric epgChannelId, and the separate text column
        // user_id_epgchannel fills epgChannelName.
        _tmpUserEpgSid = _cursor.getLong(_cursorIndexOfUserSidEpg);
        _item.epgChannelId = _tmpUserEpgSid;
        if (_cursor.isNull(_cursorIndexOfUserIdEpgchannel)) {
          _item.epgChannelName = null;
        } else {
          _item.epgChannelName = _cursor.getString(_cursorIndexOfUserIdEpgchannel);
        }
        final boolean _tmpUserDashboard;
        _tmpUserDashboard = _cursor.getInt(_cursorIndexOfUserIsDashboard) != 0;
        _item.onDashboard = _tmpUserDashboard;
        final int _tmpUserCatchupState;
        _tmpUserCatchupState = _cursor.getInt(_cursorIndexOfUserCatchupState);
        _item.catchupState = _tmpUserCatchupState;
        // user_aspect is stored in playerType, not in the PlayerSetting object built from
        // player_mode.
        if (_cursor.isNull(_cursorIndexOfUserAspect)) {
          _item.playerType = null;
        } else {
          _item.playerType = _cursor.getString(_cursorIndexOfUserAspect);
        }
        final int _tmpTvhomeOrder;
        // tvhome_order is read into epgLinkCount.
        _tmpTvhomeOrder = _cursor.getInt(_cursorIndexOfTvhomeOrder);
        _item.epgLinkCount = _tmpTvhomeOrder;
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        // sid is assigned through setSid, unlike the other fields, which are set directly.
        _item.setSid(_tmpSid);
        final long _tmpSyncTime;
        _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
        _item.syncTime = _tmpSyncTime;
        // The joined playlist's name becomes sortKey. This is the same p.name that the SQL uses as
        // the second ORDER BY key.
        if (_cursor.isNull(_cursorIndexOfPlaylistName)) {
          _item.sortKey = null;
        } else {
          _item.sortKey = _cursor.getString(_cursorIndexOfPlaylistName);
        }
        final boolean _tmpPlaylistNormalizeIcon;
        // The playlist's is_normalizeicon flag becomes hasSection, using the same non-zero-is-true
        // rule.
        _tmpPlaylistNormalizeIcon = _cursor.getInt(_cursorIndexOfPlaylistIsNormalizeicon) != 0;
        _item.hasSection = _tmpPlaylistNormalizeIcon;
        final String _optnStr;
        // When options is NULL, null is passed to EpgConverters.toLabel, so that converter decides
        // what stateFilter holds for a playlist without options.
        if (_cursor.isNull(_cursorIndexOfOptions)) {
          _optnStr = null;
        } else {
          _optnStr = _cursor.getString(_cursorIndexOfOptions);
        }
        _item.stateFilter = EpgConverters.toLabel(_optnStr);
        // Each embedded object attached here may be null, following the all-NULL rule of its own
        // group.
        _item.channelInfo = _tmpWebInfo;
        _item.catchup = _tmpCatchup;
        _item.stream = _tmpSource;
        _item.playerOption = _tmpPlayerSettings;
        _item.filter = _tmpPlaylistCatchup;
        _result.add(_item);
      }
      // The list is returned before the finally block runs. The cursor is therefore still open
      // while every row is mapped and is closed only afterwards.
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool. The statement must not be
      // used after release.
      _cursor.close();
      _statement.release();
    }
  }

  // EPG sources whose tags contain the value or whose name contains it, with their channel count.
  @Override
  public List queryByName(String name) {
    // The LEFT OUTER JOIN keeps EPG sources that have no channels. count(ec.sid_epg) counts only
    // matched, non-NULL rows, so such a source gets items = 0 rather than 1. GROUP BY e.sid
    // collapses the result to one row per source, and rows whose sync_time is -1 are left out.
    // Wrapping tags in commas matches whole entries only. For example, tags "sport,news" becomes
    // ",sport,news,", which contains ",news," for "news" but not ",new," for "new". Results are
    // ordered by order_use.
    final String _sql = "SELECT e.*, count(ec.sid_epg) as items FROM epgs e LEFT OUTER JOIN epg_channels ec ON e.sid=ec.sid_epg WHERE e.sync_time<>-1 AND (','||e.tags||',' like '%,'||?||',%' OR LOWER(e.name) LIKE '%' || ? || '%') GROUP BY e.sid ORDER BY order_use";
    // There are two placeholders, one for the tag test and one for the name test, and both get the
    // same value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // The second placeholder is bound separately. A null value makes both LIKE tests evaluate to
    // NULL, so nothing matches.
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfModeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "mode_order");
      final int _cursorIndexOfModeDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "mode_download");
      final int _cursorIndexOfModeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "mode_format");
      final int _cursorIndexOfUpdateHours = CursorUtil.getColumnIndexOrThrow(_cursor, "update_hours");
      final int _cursorIndexOfOrderUse = CursorUtil.getColumnIndexOrThrow(_cursor, "order_use");
      final int _cursorIndexOfIsDashboard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dashboard");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_time");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agent");
      final int _cursorIndexOfReferrer = CursorUtil.getColumnIndexOrThrow(_cursor, "referrer");
      final int _cursorIndexOfServerLastmodifed = CursorUtil.getColumnIndexOrThrow(_cursor, "server_lastmodifed");
      final int _cursorIndexOfServerContentlength = CursorUtil.getColumnIndexOrThrow(_cursor, "server_contentlength");
      final int _cursorIndexOfClientLastrefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "client_lastrefresh");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfIdProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "id_profile");
      // "items" is the alias of the computed channel count, not a column of the epgs table.
      final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StreamSource _tmpSource;
        if (!(_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferrer))) {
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
          if (_cursor.isNull(_cursorIndexOfReferrer)) {
            _tmpSource.referer = null;
          } else {
            _tmpSource.referer = _cursor.getString(_cursorIndexOfReferrer);
          }
        } else {
          _tmpSource = null;
        }
        final ChannelKey _tmpStatus;
        // The three server and refresh columns are read as longs into ChannelKey:
        // server_lastmodifed goes into sourceId, server_contentlength into channelId, and
        // client_lastrefresh into groupId. The object exists when any one of the three is set.
        if (!(_cursor.isNull(_cursorIndexOfServerLastmodifed) && _cursor.isNull(_cursorIndexOfServerContentlength) && _cursor.isNull(_cursorIndexOfClientLastrefresh))) {
          _tmpStatus = new ChannelKey();
          _tmpStatus.sourceId = _cursor.getLong(_cursorIndexOfServerLastmodifed);
          _tmpStatus.channelId = _cursor.getLong(_cursorIndexOfServerContentlength);
          _tmpStatus.groupId = _cursor.getLong(_cursorIndexOfClientLastrefresh);
        } else {
          _tmpStatus = null;
        }
        final TagSet _tmpTagSet;
        // tags is a single-column group, so the TagSet is null exactly when tags is NULL.
        // Otherwise it holds the raw comma-separated string that the WHERE clause matched against.
        if (!_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTagSet = new TagSet();
          if (_cursor.isNull(_cursorIndexOfTags)) {
            _tmpTagSet.value = null;
          } else {
            _tmpTagSet.value = _cursor.getString(_cursorIndexOfTags);
          }
        } else {
          _tmpTagSet = null;
        }
        final Millis _tmpProfile;
        // Any non-NULL id_profile yields a Millis, including 0. Only a NULL column leaves
        // profile null.
        if (!_cursor.isNull(_cursorIndexOfIdProfile)) {
          _tmpProfile = new Millis();
          _tmpProfile.millis = _cursor.getLong(_cursorIndexOfIdProfile);
        } else {
          _tmpProfile = null;
        }
        final ReminderProgram _item;
        _item = new ReminderProgram();
        // Columns are mapped onto ReminderProgram as they stand: name goes into url, mode_order
        // into title, mode_download into channelId, and mode_format into sourceType.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpEnabled;
        _tmpEnabled = _cursor.getInt(_cursorIndexOfEnable) != 0;
        _item.enabled = _tmpEnabled;
        if (_cursor.isNull(_cursorIndexOfModeOrder)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfModeOrder);
        }
        if (_cursor.isNull(_cursorIndexOfModeDownload)) {
          _item.channelId = null;
        } else {
          _item.channelId = _cursor.getString(_cursorIndexOfModeDownload);
        }
        if (_cursor.isNull(_cursorIndexOfModeFormat)) {
          _item.sourceType = null;
        } else {
          _item.sourceType = _cursor.getString(_cursorIndexOfModeFormat);
        }
        final int _tmpUpdateHours;
        // update_hours is read into bitrate and order_use into priority. order_use is also the
        // column that sets the order of the list.
        _tmpUpdateHours = _cursor.getInt(_cursorIndexOfUpdateHours);
        _item.bitrate = _tmpUpdateHours;
        final int _tmpOrderUse;
        _tmpOrderUse = _cursor.getInt(_cursorIndexOfOrderUse);
        _item.priority = _tmpOrderUse;
        final boolean _tmpDashboard;
        // The is_dashboard flag is stored in hidden, using the non-zero-is-true rule.
        _tmpDashboard = _cursor.getInt(_cursorIndexOfIsDashboard) != 0;
        _item.hidden = _tmpDashboard;
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        _item.setSid(_tmpSid);
        final long _tmpSyncTime;
        _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
        _item.syncTime = _tmpSyncTime;
        // SQL count() yields 0 rather than NULL for a source with no channels, so offset receives
        // the channel count for each row returned by this query.
        if (_cursor.isNull(_cursorIndexOfItems)) {
          _item.offset = null;
        } else {
          _item.offset = _cursor.getInt(_cursorIndexOfItems);
        }
        // The source's stream, refresh data, tags and profile are attached last. Each of them may
        // be null.
        _item.source = _tmpSource;
        _item.metrics = _tmpStatus;
        _item.status = _tmpTagSet;
        _item.settings = _tmpProfile;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Playlists whose tags contain the value or whose name contains it.
  @Override
  public List queryByTag(String tag) {
    // Here sync_time must be greater than -1, so -1, any lower value and NULL are all excluded.
    // The same whole-entry tag test and lower-cased name test as in queryByName apply, and results
    // are sorted by the raw name.
    final String _sql = "SELECT * FROM playlists WHERE sync_time>-1 AND (','||tags||',' like '%,'||?||',%' OR LOWER(name) LIKE '%' || ? || '%') ORDER BY name";
    // Both placeholders receive the tag value. One is used for the tag match and one for the name
    // substring.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Every column comes from the playlists table alone, since there is no join and no computed
      // column.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRefreshTime = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_time");
      final int _cursorIndexOfIdInternalepg = CursorUtil.getColumnIndexOrThrow(_cursor, "id_internalepg");
      final int _cursorIndexOfModeView = CursorUtil.getColumnIndexOrThrow(_cursor, "mode_view");
      final int _cursorIndexOfModeViewTv = CursorUtil.getColumnIndexOrThrow(_cursor, "mode_view_tv");
      final int _cursorIndexOfModeIconbackground = CursorUtil.getColumnIndexOrThrow(_cursor, "mode_iconbackground");
      final int _cursorIndexOfModeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "mode_order");
      final int _cursorIndexOfIsRadio = CursorUtil.getColumnIndexOrThrow(_cursor, "is_radio");
      final int _cursorIndexOfIsNormalizeicon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_normalizeicon");
      final int _cursorIndexOfIsShownumber = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shownumber");
      final int _cursorIndexOfIsAllowinternalepg = CursorUtil.getColumnIndexOrThrow(_cursor, "is_allowinternalepg");
      final int _cursorIndexOfIsDashboard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dashboard");
      final int _cursorIndexOfTvhomeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tvhome_order");
      final int _cursorIndexOfHashcode = CursorUtil.getColumnIndexOrThrow(_cursor, "hashcode");
      final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_time");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agent");
      final int _cursorIndexOfReferrer = CursorUtil.getColumnIndexOrThrow(_cursor, "referrer");
      final int _cursorIndexOfServerLastmodifed = CursorUtil.getColumnIndexOrThrow(_cursor, "server_lastmodifed");
      final int _cursorIndexOfServerContentlength = CursorUtil.getColumnIndexOrThrow(_cursor, "server_contentlength");
      final int _cursorIndexOfClientLastrefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "client_lastrefresh");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCatchupState = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_state");
      final int _cursorIndexOfModeCatchup = CursorUtil.getColumnIndexOrThrow(_cursor, "mode_catchup");
      final int _cursorIndexOfCatchupDays = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_days");
      final int _cursorIndexOfCatchupTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_template");
      final int _cursorIndexOfPlayerMode = CursorUtil.getColumnIndexOrThrow(_cursor, "player_mode");
      final int _cursorIndexOfIdProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "id_profile");
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StreamSource _tmpSource;
        if (!(_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferrer))) {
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
          if (_cursor.isNull(_cursorIndexOfReferrer)) {
            _tmpSource.referer = null;
          } else {
            _tmpSource.referer = _cursor.getString(_cursorIndexOfReferrer);
          }
        } else {
          _tmpSource = null;
        }
        final ChannelKey _tmpStatus;
        // The server and refresh columns map the same way as in queryByName, into sourceId,
        // channelId and groupId on ChannelKey.
        if (!(_cursor.isNull(_cursorIndexOfServerLastmodifed) && _cursor.isNull(_cursorIndexOfServerContentlength) && _cursor.isNull(_cursorIndexOfClientLastrefresh))) {
          _tmpStatus = new ChannelKey();
          _tmpStatus.sourceId = _cursor.getLong(_cursorIndexOfServerLastmodifed);
          _tmpStatus.channelId = _cursor.getLong(_cursorIndexOfServerContentlength);
          _tmpStatus.groupId = _cursor.getLong(_cursorIndexOfClientLastrefresh);
        } else {
          _tmpStatus = null;
        }
        final TagSet _tmpTagSet;
        if (!_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTagSet = new TagSet();
          if (_cursor.isNull(_cursorIndexOfTags)) {
            _tmpTagSet.value = null;
          } else {
            _tmpTagSet.value = _cursor.getString(_cursorIndexOfTags);
          }
        } else {
          _tmpTagSet = null;
        }
        final CatchupSettings _tmpCatchup;
        // The playlist-level catchup group is built with the same any-column-set rule as the
        // channel-level group in queryByKey.
        if (!(_cursor.isNull(_cursorIndexOfCatchupState) && _cursor.isNull(_cursorIndexOfModeCatchup) && _cursor.isNull(_cursorIndexOfCatchupDays) && _cursor.isNull(_cursorIndexOfCatchupTemplate))) {
          _tmpCatchup = new CatchupSettings();
          _tmpCatchup.modeFlag = _cursor.getInt(_cursorIndexOfCatchupState);
          if (_cursor.isNull(_cursorIndexOfModeCatchup)) {
            _tmpCatchup.modeName = null;
          } else {
            _tmpCatchup.modeName = _cursor.getString(_cursorIndexOfModeCatchup);
          }
          _tmpCatchup.days = _cursor.getInt(_cursorIndexOfCatchupDays);
          if (_cursor.isNull(_cursorIndexOfCatchupTemplate)) {
            _tmpCatchup.customUrl = null;
          } else {
            _tmpCatchup.customUrl = _cursor.getString(_cursorIndexOfCatchupTemplate);
          }
        } else {
          _tmpCatchup = null;
        }
        final PlayerSetting _tmpPlayerSettings;
        if (!_cursor.isNull(_cursorIndexOfPlayerMode)) {
          _tmpPlayerSettings = new PlayerSetting();
          if (_cursor.isNull(_cursorIndexOfPlayerMode)) {
            _tmpPlayerSettings.value = null;
          } else {
            _tmpPlayerSettings.value = _cursor.getString(_cursorIndexOfPlayerMode);
          }
        } else {
          _tmpPlayerSettings = null;
        }
        final Millis _tmpProfile;
        // The profile is built here by the same NULL-only rule as in queryByName: a stored 0 still
        // yields a Millis.
        if (!_cursor.isNull(_cursorIndexOfIdProfile)) {
          _tmpProfile = new Millis();
          _tmpProfile.millis = _cursor.getLong(_cursorIndexOfIdProfile);
        } else {
          _tmpProfile = null;
        }
        final ProgramReminder _item;
        _item = new ProgramReminder();
        // Playlist columns are mapped onto ProgramReminder as they stand: name goes into
        // programId, refresh_time into reminderOffset as an int, and id_internalepg into startTime
        // as a long.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.programId = null;
        } else {
          _item.programId = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpRefreshTime;
        _tmpRefreshTime = _cursor.getInt(_cursorIndexOfRefreshTime);
        _item.reminderOffset = _tmpRefreshTime;
        final long _tmpInternalEpgId;
        _tmpInternalEpgId = _cursor.getLong(_cursorIndexOfIdInternalepg);
        _item.startTime = _tmpInternalEpgId;
        if (_cursor.isNull(_cursorIndexOfModeView)) {
          _item.modeView = null;
        } else {
          _item.modeView = _cursor.getString(_cursorIndexOfModeView);
        }
        if (_cursor.isNull(_cursorIndexOfModeViewTv)) {
          _item.modeViewTv = null;
        } else {
          _item.modeViewTv = _cursor.getString(_cursorIndexOfModeViewTv);
        }
        // mode_iconbackground is stored in category and mode_order in subtitle. mode_view and
        // mode_view_tv keep field names that match their columns.
        if (_cursor.isNull(_cursorIndexOfModeIconbackground)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfModeIconbackground);
        }
        if (_cursor.isNull(_cursorIndexOfModeOrder)) {
          _item.subtitle = null;
        } else {
          _item.subtitle = _cursor.getString(_cursorIndexOfModeOrder);
        }
        final boolean _tmpRadio;
        // The five flag columns use the non-zero-is-true rule: is_radio becomes pending,
        // is_normalizeicon becomes notified, is_shownumber becomes reminderSet,
        // is_allowinternalepg becomes active, and is_dashboard becomes locked.
        _tmpRadio = _cursor.getInt(_cursorIndexOfIsRadio) != 0;
        _item.pending = _tmpRadio;
        final boolean _tmpNormalizeIcon;
        _tmpNormalizeIcon = _cursor.getInt(_cursorIndexOfIsNormalizeicon) != 0;
        _item.notified = _tmpNormalizeIcon;
        final boolean _tmpShowNumber;
        _tmpShowNumber = _cursor.getInt(_cursorIndexOfIsShownumber) != 0;
        _item.reminderSet = _tmpShowNumber;
        final boolean _tmpAllowInternalEpg;
        _tmpAllowInternalEpg = _cursor.getInt(_cursorIndexOfIsAllowinternalepg) != 0;
        _item.active = _tmpAllowInternalEpg;
        final boolean _tmpDashboard;
        _tmpDashboard = _cursor.getInt(_cursorIndexOfIsDashboard) != 0;
        _item.locked = _tmpDashboard;
        final int _tmpTvhomeOrder;
        // tvhome_order is read into count and hashcode into position, both as ints.
        _tmpTvhomeOrder = _cursor.getInt(_cursorIndexOfTvhomeOrder);
        _item.count = _tmpTvhomeOrder;
        final int _tmpHashcode;
        _tmpHashcode = _cursor.getInt(_cursorIndexOfHashcode);
        _item.position = _tmpHashcode;
        final String _optnStr;
        // The same EpgConverters.toLabel conversion as in queryByKey turns options into
        // extraState, with NULL passed through to the converter.
        if (_cursor.isNull(_cursorIndexOfOptions)) {
          _optnStr = null;
        } else {
          _optnStr = _cursor.getString(_cursorIndexOfOptions);
        }
        _item.extraState = EpgConverters.toLabel(_optnStr);
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        _item.setSid(_tmpSid);
        final long _tmpSyncTime;
        _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
        _item.syncTime = _tmpSyncTime;
        // The embedded objects are attached under this model's field names: the stream goes into
        // channel, the refresh data into filterState, the tags into programInfo, catchup into
        // schedule, the player mode into channelRef, and the profile into epgRef.
        _item.channel = _tmpSource;
        _item.filterState = _tmpStatus;
        _item.programInfo = _tmpTagSet;
        _item.schedule = _tmpCatchup;
        _item.channelRef = _tmpPlayerSettings;
        _item.epgRef = _tmpProfile;
        _result.add(_item);
      }
      // The list is returned to the caller only after every row has been mapped, and then the
      // finally block closes the cursor and releases the statement.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
