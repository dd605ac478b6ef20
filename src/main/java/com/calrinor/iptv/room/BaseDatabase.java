package com.calrinor.iptv.room;

import persistence.AppDatabase;

import app.epg.dao.AbstractSyncDao;
import app.epg.dao.ChannelDaoBase;
import app.epg.dao.ChannelStore;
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

/**
 * Every DAO is exposed through an abstract accessor, so any concrete subclass must supply an
 * implementation for each one. Adding an accessor here obliges every subclass to provide it as
 * well.
 */
public abstract class BaseDatabase extends AppDatabase {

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

    public abstract PlaylistDao2 playlistDao2();
    public abstract EpgDao2 epgDao2();
    public abstract LookupDao lookupDao();
    public abstract AbstractSyncDao abstractSyncDao();
}
