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
import app.converter.OptionsConverter;
import app.defaults.PlayerSettings;
import app.defaults.ProfileRef;
import app.defaults.StreamSource;
import app.defaults.StreamStatus;
import app.defaults.TagSet;
import app.defaults.WebInfo;
import app.entity.ChannelItem;
import app.entity.EpgItem;
import app.entity.SourceItem;

/**
 * Read-only lookups over playlists, their channels and EPG sources. Each method runs one query,
 * maps every row into a new object and returns a new list, which is empty when nothing matches.
 */
public final class PlaylistDao extends LookupDao {
  public final RoomDatabase database;

  public PlaylistDao(RoomDatabase database) {
    this.database = database;
  }

  public static List getRequiredClasses() {
    return Collections.emptyList();
  }

  // Channels whose lower-case name contains the key, joined with their playlist.
  // Embedded objects stay null when all of their columns are null.
  @Override
  public List queryByKey(String key) {
    // The comma join acts as an inner join, so a channel whose sid_playlist has no playlists row
    // is left out. The playlist columns get playlist_ aliases so that they do not clash with the
    // channel's own name, catchup_state and similar columns; "sid" and "name" in the result
    // therefore belong to the channel. Rows with equal channel names are ordered by playlist name.
    final String _sql = "SELECT pc.*, p.name playlist_name, p.catchup_state playlist_catchup_state, p.mode_catchup playlist_mode_catchup, p.catchup_days playlist_catchup_days, p.catchup_template playlist_catchup_template, p.is_normalizeicon playlist_is_normalizeicon, p.options FROM playlist_channels pc, playlists p WHERE p.sid=pc.sid_playlist AND pc.name_low LIKE '%' || ? || '%' ORDER BY pc.name, p.name";
    // The argument count given here must equal the number of ? placeholders in the SQL, which is
    // one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key makes the LIKE pattern NULL, so the query then returns no rows. No ESCAPE clause
    // is given, so a '%' or '_' in the key acts as a wildcard. SQLite's LIKE ignores case only for
    // ASCII letters, so a non-ASCII key matches only when its case agrees with name_low.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    database.OooO0O0();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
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
      // The list is sized to the row count up front, so it does not need to grow while rows are
      // added.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WebInfo _tmpWebInfo;
        // An embedded group becomes null only when every one of its columns is NULL. If even one
        // column has a value, the object is created and the remaining fields are left null.
        if (!(_cursor.isNull(_cursorIndexOfGidChannel) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfNameLow) && _cursor.isNull(_cursorIndexOfIconUrl))) {
          _tmpWebInfo = new WebInfo();
          if (_cursor.isNull(_cursorIndexOfGidChannel)) {
            _tmpWebInfo.gidChannel = null;
          } else {
            _tmpWebInfo.gidChannel = _cursor.getString(_cursorIndexOfGidChannel);
          }
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpWebInfo.name = null;
          } else {
            _tmpWebInfo.name = _cursor.getString(_cursorIndexOfName);
          }
          if (_cursor.isNull(_cursorIndexOfNameLow)) {
            _tmpWebInfo.nameLow = null;
          } else {
            _tmpWebInfo.nameLow = _cursor.getString(_cursorIndexOfNameLow);
          }
          if (_cursor.isNull(_cursorIndexOfIconUrl)) {
            _tmpWebInfo.iconUrl = null;
          } else {
            _tmpWebInfo.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
          }
        } else {
          _tmpWebInfo = null;
        }
        final CatchupSettings _tmpCatchup;
        // state and days are read with getInt without a null check, so once any catchup column has
        // a value, a NULL state or days becomes 0. For example, a row with only mode_catchup set
        // gives state 0 and days 0.
        if (!(_cursor.isNull(_cursorIndexOfCatchupState) && _cursor.isNull(_cursorIndexOfModeCatchup) && _cursor.isNull(_cursorIndexOfCatchupDays) && _cursor.isNull(_cursorIndexOfCatchupTemplate))) {
          _tmpCatchup = new CatchupSettings();
          _tmpCatchup.state = _cursor.getInt(_cursorIndexOfCatchupState);
          if (_cursor.isNull(_cursorIndexOfModeCatchup)) {
            _tmpCatchup.mode = null;
          } else {
            _tmpCatchup.mode = _cursor.getString(_cursorIndexOfModeCatchup);
          }
          _tmpCatchup.days = _cursor.getInt(_cursorIndexOfCatchupDays);
          if (_cursor.isNull(_cursorIndexOfCatchupTemplate)) {
            _tmpCatchup.template = null;
          } else {
            _tmpCatchup.template = _cursor.getString(_cursorIndexOfCatchupTemplate);
          }
        } else {
          _tmpCatchup = null;
        }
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
            _tmpSource.referrer = null;
          } else {
            _tmpSource.referrer = _cursor.getString(_cursorIndexOfReferrer);
          }
        } else {
          _tmpSource = null;
        }
        final PlayerSettings _tmpPlayerSettings;
        // This group has a single column, so a null player_mode is enough to leave the
        // PlayerSettings object null.
        if (!_cursor.isNull(_cursorIndexOfPlayerMode)) {
          _tmpPlayerSettings = new PlayerSettings();
          if (_cursor.isNull(_cursorIndexOfPlayerMode)) {
            _tmpPlayerSettings.mode = null;
          } else {
            _tmpPlayerSettings.mode = _cursor.getString(_cursorIndexOfPlayerMode);
          }
        } else {
          _tmpPlayerSettings = null;
        }
        final CatchupSettings _tmpPlaylistCatchup;
        // These values come from the aliased playlist columns. They are kept apart from the
        // channel's own catchup settings above, and each one can be null independently of the
        // other.
        if (!(_cursor.isNull(_cursorIndexOfPlaylistCatchupState) && _cursor.isNull(_cursorIndexOfPlaylistModeCatchup) && _cursor.isNull(_cursorIndexOfPlaylistCatchupDays) && _cursor.isNull(_cursorIndexOfPlaylistCatchupTemplate))) {
          _tmpPlaylistCatchup = new CatchupSettings();
          _tmpPlaylistCatchup.state = _cursor.getInt(_cursorIndexOfPlaylistCatchupState);
          if (_cursor.isNull(_cursorIndexOfPlaylistModeCatchup)) {
            _tmpPlaylistCatchup.mode = null;
          } else {
            _tmpPlaylistCatchup.mode = _cursor.getString(_cursorIndexOfPlaylistModeCatchup);
          }
          _tmpPlaylistCatchup.days = _cursor.getInt(_cursorIndexOfPlaylistCatchupDays);
          if (_cursor.isNull(_cursorIndexOfPlaylistCatchupTemplate)) {
            _tmpPlaylistCatchup.template = null;
          } else {
            _tmpPlaylistCatchup.template = _cursor.getString(_cursorIndexOfPlaylistCatchupTemplate);
          }
        } else {
          _tmpPlaylistCatchup = null;
        }
        final ChannelItem _item;
        _item = new ChannelItem();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final long _tmpPlaylistSid;
        _tmpPlaylistSid = _cursor.getLong(_cursorIndexOfSidPlaylist);
        _item.playlistSid = _tmpPlaylistSid;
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
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfUserIconUrl)) {
          _item.userIconUrl = null;
        } else {
          _item.userIconUrl = _cursor.getString(_cursorIndexOfUserIconUrl);
        }
        final boolean _tmpUserHidden;
        // Stored flags are integers. Any non-zero value reads as true, and NULL reads as 0 and
        // therefore false.
        _tmpUserHidden = _cursor.getInt(_cursorIndexOfUserIsHide) != 0;
        _item.userHidden = _tmpUserHidden;
        final boolean _tmpUserBookmarkLocal;
        _tmpUserBookmarkLocal = _cursor.getInt(_cursorIndexOfUserBookmarkLocal) != 0;
        _item.userBookmarkLocal = _tmpUserBookmarkLocal;
        final long _tmpUserBookmarkGlobal;
        _tmpUserBookmarkGlobal = _cursor.getLong(_cursorIndexOfUserBookmarkGlobal);
        _item.userBookmarkGlobal = _tmpUserBookmarkGlobal;
        final int _tmpUserBookmarkOrder;
        _tmpUserBookmarkOrder = _cursor.getInt(_cursorIndexOfUserBookmarkOrder);
        _item.userBookmarkOrder = _tmpUserBookmarkOrder;
        final int _tmpUserBookmarkListOrder;
        _tmpUserBookmarkListOrder = _cursor.getInt(_cursorIndexOfUserBookmarkListOrder);
        _item.userBookmarkListOrder = _tmpUserBookmarkListOrder;
        final int _tmpUserOrder;
        _tmpUserOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        _item.userOrder = _tmpUserOrder;
        final int _tmpUserOrderLocal;
        _tmpUserOrderLocal = _cursor.getInt(_cursorIndexOfUserOrderLocal);
        _item.userOrderLocal = _tmpUserOrderLocal;
        final int _tmpUserOrderGroup;
        _tmpUserOrderGroup = _cursor.getInt(_cursorIndexOfUserOrderGroup);
        _item.userOrderGroup = _tmpUserOrderGroup;
        final long _tmpUserUseTime;
        _tmpUserUseTime = _cursor.getLong(_cursorIndexOfUserUseTime);
        _item.userUseTime = _tmpUserUseTime;
        final int _tmpUserUseCount;
        _tmpUserUseCount = _cursor.getInt(_cursorIndexOfUserUseCount);
        _item.userUseCount = _tmpUserUseCount;
        final long _tmpUserEpgSid;
        _tmpUserEpgSid = _cursor.getLong(_cursorIndexOfUserSidEpg);
        _item.userEpgSid = _tmpUserEpgSid;
        if (_cursor.isNull(_cursorIndexOfUserIdEpgchannel)) {
          _item.userEpgChannelId = null;
        } else {
          _item.userEpgChannelId = _cursor.getString(_cursorIndexOfUserIdEpgchannel);
        }
        final boolean _tmpUserDashboard;
        _tmpUserDashboard = _cursor.getInt(_cursorIndexOfUserIsDashboard) != 0;
        _item.userDashboard = _tmpUserDashboard;
        final int _tmpUserCatchupState;
        _tmpUserCatchupState = _cursor.getInt(_cursorIndexOfUserCatchupState);
        _item.userCatchupState = _tmpUserCatchupState;
        if (_cursor.isNull(_cursorIndexOfUserAspect)) {
          _item.userAspect = null;
        } else {
          _item.userAspect = _cursor.getString(_cursorIndexOfUserAspect);
        }
        final int _tmpTvhomeOrder;
        _tmpTvhomeOrder = _cursor.getInt(_cursorIndexOfTvhomeOrder);
        _item.tvhomeOrder = _tmpTvhomeOrder;
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        // The sid is set through setSid rather than by a direct field write, unlike the other
        // fields.
        _item.setSid(_tmpSid);
        final long _tmpSyncTime;
        _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
        _item.syncState = _tmpSyncTime;
        if (_cursor.isNull(_cursorIndexOfPlaylistName)) {
          _item.playlistName = null;
        } else {
          _item.playlistName = _cursor.getString(_cursorIndexOfPlaylistName);
        }
        final boolean _tmpPlaylistNormalizeIcon;
        _tmpPlaylistNormalizeIcon = _cursor.getInt(_cursorIndexOfPlaylistIsNormalizeicon) != 0;
        _item.playlistNormalizeIcon = _tmpPlaylistNormalizeIcon;
        final String _optnStr;
        if (_cursor.isNull(_cursorIndexOfOptions)) {
          _optnStr = null;
        } else {
          _optnStr = _cursor.getString(_cursorIndexOfOptions);
        }
        // The options column is p.options and is not aliased, so it holds the playlist's options
        // and not the channel's. A NULL column passes null to the converter.
        _item.options = OptionsConverter.toOptions(_optnStr);
        _item.webInfo = _tmpWebInfo;
        _item.catchup = _tmpCatchup;
        _item.source = _tmpSource;
        _item.playerSettings = _tmpPlayerSettings;
        _item.playlistCatchup = _tmpPlaylistCatchup;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // EPG sources whose tags contain the value or whose name contains it, with their channel count.
  @Override
  public List queryByName(String name) {
    // The tag test wraps both the stored list and the argument in commas, so only a whole tag
    // matches. For example, tags "news,sport" become ",news,sport,", which matches ",sport," but
    // not ",spo,". A stored "news, sport" does not match "sport" because of the space. NULL tags
    // make that test NULL, and the name test then decides on its own. The LEFT JOIN keeps sources
    // that have no channels. count(ec.sid_epg) skips the NULLs that such a join produces, so those
    // sources report 0 items rather than 1. GROUP BY yields one row per distinct e.sid. A
    // sync_time of -1 is excluded, but other negative values are kept.
    final String _sql = "SELECT e.*, count(ec.sid_epg) as items FROM epgs e LEFT OUTER JOIN epg_channels ec ON e.sid=ec.sid_epg WHERE e.sync_time<>-1 AND (','||e.tags||',' like '%,'||?||',%' OR LOWER(e.name) LIKE '%' || ? || '%') GROUP BY e.sid ORDER BY order_use";
    // There are two placeholders, one for the tag test and one for the name test. Both are bound
    // to the same value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null name makes both tests NULL, so no rows come back.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    database.OooO0O0();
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
            _tmpSource.referrer = null;
          } else {
            _tmpSource.referrer = _cursor.getString(_cursorIndexOfReferrer);
          }
        } else {
          _tmpSource = null;
        }
        final StreamStatus _tmpStatus;
        // All three columns are read with getLong, so if any of them has a value, the NULL ones
        // become 0.
        if (!(_cursor.isNull(_cursorIndexOfServerLastmodifed) && _cursor.isNull(_cursorIndexOfServerContentlength) && _cursor.isNull(_cursorIndexOfClientLastrefresh))) {
          _tmpStatus = new StreamStatus();
          _tmpStatus.serverLastModified = _cursor.getLong(_cursorIndexOfServerLastmodifed);
          _tmpStatus.serverContentLength = _cursor.getLong(_cursorIndexOfServerContentlength);
          _tmpStatus.clientLastRefresh = _cursor.getLong(_cursorIndexOfClientLastrefresh);
        } else {
          _tmpStatus = null;
        }
        final TagSet _tmpTagSet;
        if (!_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTagSet = new TagSet();
          if (_cursor.isNull(_cursorIndexOfTags)) {
            _tmpTagSet.tags = null;
          } else {
            _tmpTagSet.tags = _cursor.getString(_cursorIndexOfTags);
          }
        } else {
          _tmpTagSet = null;
        }
        final ProfileRef _tmpProfile;
        // Any non-NULL id_profile yields a ProfileRef, including 0. Only a NULL column leaves
        // profile null.
        if (!_cursor.isNull(_cursorIndexOfIdProfile)) {
          _tmpProfile = new ProfileRef();
          _tmpProfile.profileId = _cursor.getLong(_cursorIndexOfIdProfile);
        } else {
          _tmpProfile = null;
        }
        final EpgItem _item;
        _item = new EpgItem();
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpEnabled;
        _tmpEnabled = _cursor.getInt(_cursorIndexOfEnable) != 0;
        _item.enabled = _tmpEnabled;
        if (_cursor.isNull(_cursorIndexOfModeOrder)) {
          _item.modeOrder = null;
        } else {
          _item.modeOrder = _cursor.getString(_cursorIndexOfModeOrder);
        }
        if (_cursor.isNull(_cursorIndexOfModeDownload)) {
          _item.modeDownload = null;
        } else {
          _item.modeDownload = _cursor.getString(_cursorIndexOfModeDownload);
        }
        if (_cursor.isNull(_cursorIndexOfModeFormat)) {
          _item.modeFormat = null;
        } else {
          _item.modeFormat = _cursor.getString(_cursorIndexOfModeFormat);
        }
        final int _tmpUpdateHours;
        _tmpUpdateHours = _cursor.getInt(_cursorIndexOfUpdateHours);
        _item.updateHours = _tmpUpdateHours;
        final int _tmpOrderUse;
        _tmpOrderUse = _cursor.getInt(_cursorIndexOfOrderUse);
        _item.orderUse = _tmpOrderUse;
        final boolean _tmpDashboard;
        _tmpDashboard = _cursor.getInt(_cursorIndexOfIsDashboard) != 0;
        _item.dashboard = _tmpDashboard;
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        _item.setSid(_tmpSid);
        final long _tmpSyncTime;
        _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
        _item.syncState = _tmpSyncTime;
        if (_cursor.isNull(_cursorIndexOfItems)) {
          _item.items = null;
        } else {
          _item.items = _cursor.getInt(_cursorIndexOfItems);
        }
        _item.source = _tmpSource;
        _item.status = _tmpStatus;
        _item.tagSet = _tmpTagSet;
        _item.profile = _tmpProfile;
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
    // Unlike queryByName, this filter uses sync_time>-1, which excludes every negative sync_time
    // and not only -1. The tag and name tests follow the same comma-wrapping and NULL rules as in
    // queryByName. Results are ordered by the playlist name.
    final String _sql = "SELECT * FROM playlists WHERE sync_time>-1 AND (','||tags||',' like '%,'||?||',%' OR LOWER(name) LIKE '%' || ? || '%') ORDER BY name";
    // There are two placeholders, one for the tag test and one for the name test, and both are
    // bound to the tag.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null tag makes both tests NULL, so the result is empty.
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
    database.OooO0O0();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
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
            _tmpSource.referrer = null;
          } else {
            _tmpSource.referrer = _cursor.getString(_cursorIndexOfReferrer);
          }
        } else {
          _tmpSource = null;
        }
        final StreamStatus _tmpStatus;
        // As in queryByName, once any status column has a value, the NULL ones read as 0.
        if (!(_cursor.isNull(_cursorIndexOfServerLastmodifed) && _cursor.isNull(_cursorIndexOfServerContentlength) && _cursor.isNull(_cursorIndexOfClientLastrefresh))) {
          _tmpStatus = new StreamStatus();
          _tmpStatus.serverLastModified = _cursor.getLong(_cursorIndexOfServerLastmodifed);
          _tmpStatus.serverContentLength = _cursor.getLong(_cursorIndexOfServerContentlength);
          _tmpStatus.clientLastRefresh = _cursor.getLong(_cursorIndexOfClientLastrefresh);
        } else {
          _tmpStatus = null;
        }
        final TagSet _tmpTagSet;
        if (!_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTagSet = new TagSet();
          if (_cursor.isNull(_cursorIndexOfTags)) {
            _tmpTagSet.tags = null;
          } else {
            _tmpTagSet.tags = _cursor.getString(_cursorIndexOfTags);
          }
        } else {
          _tmpTagSet = null;
        }
        final CatchupSettings _tmpCatchup;
        // state and days fall back to 0 when NULL, provided at least one other catchup column has
        // a value.
        if (!(_cursor.isNull(_cursorIndexOfCatchupState) && _cursor.isNull(_cursorIndexOfModeCatchup) && _cursor.isNull(_cursorIndexOfCatchupDays) && _cursor.isNull(_cursorIndexOfCatchupTemplate))) {
          _tmpCatchup = new CatchupSettings();
          _tmpCatchup.state = _cursor.getInt(_cursorIndexOfCatchupState);
          if (_cursor.isNull(_cursorIndexOfModeCatchup)) {
            _tmpCatchup.mode = null;
          } else {
            _tmpCatchup.mode = _cursor.getString(_cursorIndexOfModeCatchup);
          }
          _tmpCatchup.days = _cursor.getInt(_cursorIndexOfCatchupDays);
          if (_cursor.isNull(_cursorIndexOfCatchupTemplate)) {
            _tmpCatchup.template = null;
          } else {
            _tmpCatchup.template = _cursor.getString(_cursorIndexOfCatchupTemplate);
          }
        } else {
          _tmpCatchup = null;
        }
        final PlayerSettings _tmpPlayerSettings;
        if (!_cursor.isNull(_cursorIndexOfPlayerMode)) {
          _tmpPlayerSettings = new PlayerSettings();
          if (_cursor.isNull(_cursorIndexOfPlayerMode)) {
            _tmpPlayerSettings.mode = null;
          } else {
            _tmpPlayerSettings.mode = _cursor.getString(_cursorIndexOfPlayerMode);
          }
        } else {
          _tmpPlayerSettings = null;
        }
        final ProfileRef _tmpProfile;
        if (!_cursor.isNull(_cursorIndexOfIdProfile)) {
          _tmpProfile = new ProfileRef();
          _tmpProfile.profileId = _cursor.getLong(_cursorIndexOfIdProfile);
        } else {
          _tmpProfile = null;
        }
        final SourceItem _item;
        _item = new SourceItem();
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpRefreshTime;
        _tmpRefreshTime = _cursor.getInt(_cursorIndexOfRefreshTime);
        _item.refreshTime = _tmpRefreshTime;
        final long _tmpInternalEpgId;
        _tmpInternalEpgId = _cursor.getLong(_cursorIndexOfIdInternalepg);
        _item.internalEpgId = _tmpInternalEpgId;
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
        if (_cursor.isNull(_cursorIndexOfModeIconbackground)) {
          _item.modeIconBackground = null;
        } else {
          _item.modeIconBackground = _cursor.getString(_cursorIndexOfModeIconbackground);
        }
        if (_cursor.isNull(_cursorIndexOfModeOrder)) {
          _item.modeOrder = null;
        } else {
          _item.modeOrder = _cursor.getString(_cursorIndexOfModeOrder);
        }
        final boolean _tmpRadio;
        _tmpRadio = _cursor.getInt(_cursorIndexOfIsRadio) != 0;
        _item.radio = _tmpRadio;
        final boolean _tmpNormalizeIcon;
        _tmpNormalizeIcon = _cursor.getInt(_cursorIndexOfIsNormalizeicon) != 0;
        _item.normalizeIcon = _tmpNormalizeIcon;
        final boolean _tmpShowNumber;
        _tmpShowNumber = _cursor.getInt(_cursorIndexOfIsShownumber) != 0;
        _item.showNumber = _tmpShowNumber;
        final boolean _tmpAllowInternalEpg;
        _tmpAllowInternalEpg = _cursor.getInt(_cursorIndexOfIsAllowinternalepg) != 0;
        _item.allowInternalEpg = _tmpAllowInternalEpg;
        final boolean _tmpDashboard;
        _tmpDashboard = _cursor.getInt(_cursorIndexOfIsDashboard) != 0;
        _item.dashboard = _tmpDashboard;
        final int _tmpTvhomeOrder;
        _tmpTvhomeOrder = _cursor.getInt(_cursorIndexOfTvhomeOrder);
        _item.tvhomeOrder = _tmpTvhomeOrder;
        final int _tmpHashcode;
        _tmpHashcode = _cursor.getInt(_cursorIndexOfHashcode);
        _item.hashcode = _tmpHashcode;
        final String _optnStr;
        if (_cursor.isNull(_cursorIndexOfOptions)) {
          _optnStr = null;
        } else {
          _optnStr = _cursor.getString(_cursorIndexOfOptions);
        }
        // A NULL options column passes null to the converter.
        _item.options = OptionsConverter.toOptions(_optnStr);
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        _item.setSid(_tmpSid);
        final long _tmpSyncTime;
        _tmpSyncTime = _cursor.getLong(_cursorIndexOfSyncTime);
        _item.syncState = _tmpSyncTime;
        _item.source = _tmpSource;
        _item.status = _tmpStatus;
        _item.tagSet = _tmpTagSet;
        _item.catchup = _tmpCatchup;
        _item.playerSettings = _tmpPlayerSettings;
        _item.profile = _tmpProfile;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is returned to the pool on every path, including
      // when an exception is thrown.
      _cursor.close();
      _statement.release();
    }
  }
}
