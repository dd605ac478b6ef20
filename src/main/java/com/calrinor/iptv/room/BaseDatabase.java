/*
 * Declares the Room database as a set of abstract DAO accessors plus many alias methods that
 * callers use to reach those same DAOs under other names. The class holds no state of its own:
 * each alias forwards to one abstract accessor and returns whatever that accessor returns. The
 * exceptions are getEntryDao, tagDao and getTagDao, which build a fresh wrapper around this
 * database on every call. Because the aliases are concrete, only the abstract accessors need an
 * implementation in a subclass.
 */
package com.calrinor.iptv.room;

import androidx.room.RoomDatabase;

import app.epg.dao.AbstractSyncDao;
import app.epg.dao.ChannelDaoBase;
import app.epg.dao.ChannelStore;
import app.epg.dao.EntryDao;
import app.epg.dao.EpgDao2;
import app.epg.dao.EpgProgramDao;
import app.epg.dao.EpgRepository;
import app.epg.dao.FolderDaoBase;
import app.epg.dao.IndexedDaoBase;
import app.epg.dao.ListItemRepository;
import app.epg.dao.LookupDao;
import app.epg.dao.PlaylistDao2;
import app.epg.dao.PlaylistDaoBase;
import app.epg.dao.RecordDaoBase;
import app.epg.dao.SettingsDaoBase;
import app.epg.dao.TagDao;

/**
 * Every DAO is exposed through an abstract accessor, so any concrete subclass must supply an
 * implementation for each one. Adding an accessor here obliges every subclass to provide it as
 * well. BaseDatabase_Impl is the subclass Room builds (Room.databaseBuilder looks it up by name).
 */
public abstract class BaseDatabase extends RoomDatabase {

    /**
     * These ten accessors return the core DAO types, and every alias below goes through one of
     * them or the four that follow.
     */
    public abstract PlaylistDaoBase playlistDao();
    public abstract EpgRepository epgRepository();
    public abstract ListItemRepository listItemRepository();
    public abstract ChannelStore channelStore();
    public abstract EpgProgramDao epgProgramDao();
    public abstract RecordDaoBase recordDao();
    public abstract IndexedDaoBase indexedDao();
    public abstract FolderDaoBase folderDao();
    public abstract SettingsDaoBase settingsDao();
    public abstract ChannelDaoBase channelDao();

    /**
     * Second group of accessors. They are reached through the aliases globalSettingsDao,
     * reminderDao, wizardDao, dao, getLookupDao and getSyncSource.
     */
    public abstract PlaylistDao2 playlistDao2();
    public abstract EpgDao2 epgDao2();
    public abstract LookupDao lookupDao();
    public abstract AbstractSyncDao abstractSyncDao();

    // Other names the callers use for the accessors above.
    public EpgRepository epgDao() { return epgRepository(); }
    /**
     * All three EPG names lead to the single epgRepository() accessor, so they return whatever
     * instance it returns.
     */
    public EpgRepository getEpgDao() { return epgRepository(); }
    public EpgRepository getEpgRepository() { return epgRepository(); }
    /**
     * getEpgStore and getProgramDao both return the ChannelStore. The program and slot names from
     * getEpgProgramDao on go to epgProgramDao() instead.
     */
    public ChannelStore getEpgStore() { return channelStore(); }
    public ChannelStore getProgramDao() { return channelStore(); }
    public EpgProgramDao getEpgProgramDao() { return epgProgramDao(); }
    public EpgProgramDao getProgramStore() { return epgProgramDao(); }
    public EpgProgramDao programDao() { return epgProgramDao(); }
    public EpgProgramDao getSlotDao() { return epgProgramDao(); }
    public EpgProgramDao getTimeSlotDao() { return epgProgramDao(); }
    public EpgProgramDao timeSlotDao() { return epgProgramDao(); }
    /**
     * Three names for the record DAO, including the EPG-source name.
     */
    public RecordDaoBase epgSourceDao() { return recordDao(); }
    public RecordDaoBase getRecordDao() { return recordDao(); }
    public RecordDaoBase getProgramRecordDao() { return recordDao(); }
    public PlaylistDaoBase getPlaylistDao() { return playlistDao(); }
    /**
     * getReminderDao resolves to the playlist DAO, while reminderDao() further down resolves to
     * epgDao2(). The two reminder names therefore lead to different DAO types.
     */
    public PlaylistDaoBase getReminderDao() { return playlistDao(); }
    public PlaylistDaoBase getPlaylistEpgDao() { return playlistDao(); }
    /**
     * Channel, history, bookmark, entry, folder-channel and last-played-playlist names all resolve
     * to the same channelDao() accessor.
     */
    public ChannelDaoBase getChannelDao() { return channelDao(); }
    public ChannelDaoBase playlistChannelDao() { return channelDao(); }
    public ChannelDaoBase historyDao() { return channelDao(); }
    public ChannelDaoBase getHistoryDao() { return channelDao(); }
    public ChannelDaoBase getBookmarkDao() { return channelDao(); }
    /**
     * Each call constructs a new EntryDao around this database instead of returning a shared one,
     * so two calls give two distinct objects.
     */
    public EntryDao getEntryDao() { return new EntryDao(this); }
    /**
     * Like getEntryDao, tagDao and getTagDao each construct a separate TagDao on every call.
     */
    public TagDao tagDao() { return new TagDao(this); }
    public TagDao getTagDao() { return new TagDao(this); }
    public ChannelDaoBase playlistEntryDao() { return channelDao(); }
    public ChannelDaoBase folderChannelDao() { return channelDao(); }
    public ChannelDaoBase getModeBootloadLastPlayedPlaylistIdDao() { return channelDao(); }
    /**
     * Both notification names return the settings DAO.
     */
    public SettingsDaoBase notificationDao() { return settingsDao(); }
    public SettingsDaoBase getNotificationDao() { return settingsDao(); }
    /**
     * The global-settings and reminder names share epgDao2().
     */
    public EpgDao2 globalSettingsDao() { return epgDao2(); }
    public EpgDao2 reminderDao() { return epgDao2(); }
    public PlaylistDao2 wizardDao() { return playlistDao2(); }
    public PlaylistDao2 dao() { return playlistDao2(); }
    /**
     * Four favourites and list names all resolve to indexedDao().
     */
    public IndexedDaoBase favoritesDao() { return indexedDao(); }
    public IndexedDaoBase getFavoriteDao() { return indexedDao(); }
    public IndexedDaoBase getFavoritesDao() { return indexedDao(); }
    public IndexedDaoBase listDao() { return indexedDao(); }
    public ListItemRepository getListItemRepository() { return listItemRepository(); }
    public ListItemRepository dashboardDao() { return listItemRepository(); }
    public FolderDaoBase getFolderDao() { return folderDao(); }
    public LookupDao getLookupDao() { return lookupDao(); }
    /**
     * The sync source is simply the AbstractSyncDao from the accessor above.
     */
    public AbstractSyncDao getSyncSource() { return abstractSyncDao(); }
}
